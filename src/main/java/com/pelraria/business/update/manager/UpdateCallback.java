package com.pelraria.business.update.manager;

public interface UpdateCallback {
    void onSuccess();

    void onFailure();
}
