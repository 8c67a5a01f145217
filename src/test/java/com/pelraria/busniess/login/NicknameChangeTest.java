package com.pelraria.busniess.login;

import static com.pelraria.busniess.login.LoginTestSupport.account;
import static com.pelraria.busniess.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.busniess.login.model.ChangeNameModel;
import com.pelraria.common.entity.ChangeNameEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class NicknameChangeTest {

    private ChangeNameEntity result;
    private final Observer observer = (o, arg) -> {
        EventMessage message = (EventMessage) arg;
        // Only events with code 42 carry the change-name result; every other event is ignored.
        if (message.getCode() == 42) result = (ChangeNameEntity) message.getData();
    };

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        EventDispatcher.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        EventDispatcher.getInstance().deleteObserver(observer);
    }

    private void change(String nickname) throws Exception {
        // Cleared first, so the wait below ends on this change's answer, not an earlier one.
        result = null;
        new ChangeNameModel().changeNickname(true, nickname);
        await(() -> result != null);
    }

    @Test
    public void newNicknameIsSavedAndATakenOneRefused() throws Exception {
        LoginTestSupport.phoneAccount("13600000001");
        change("画中仙");
        assertEquals(1, result.getType());
        assertEquals("画中仙", account().getAccountInfo().getAppellation());

        // A second account asks for the nickname the first one already holds.
        LoginTestSupport.phoneAccount("13600000002");
        change("画中仙");
        // Type 4 is the refusal. The name stays the default, which ends in the phone's last four
        // digits: 13600000002 gives "用户0002".
        assertEquals(4, result.getType());
        assertEquals("用户0002", account().getAccountInfo().getAppellation());
    }
}
