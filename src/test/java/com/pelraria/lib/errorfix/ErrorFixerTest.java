package com.pelraria.lib.errorfix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class ErrorFixerTest {

    @Test
    public void onlyTheFinalizerWatchdogTimeoutIsSwallowed() {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        try {
            ErrorFixer.install();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            handler.uncaughtException(new Thread("FinalizerWatchdogDaemon"), new TimeoutException("finalize() timed out"));
            IllegalStateException other = new IllegalStateException();
            handler.uncaughtException(new Thread("FinalizerWatchdogDaemon"), other);
            TimeoutException elsewhere = new TimeoutException();
            handler.uncaughtException(new Thread("main"), elsewhere);
            assertEquals(List.of(other, elsewhere), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
