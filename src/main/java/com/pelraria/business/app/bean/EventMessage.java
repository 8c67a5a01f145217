package com.pelraria.business.app.bean;

/**
 * An app-wide event handed to the observers of EventDispatcher: a type code and an optional
 * payload.
 */
public class EventMessage {
    /**
     * 0 and null until set; EventDispatcher sets both before dispatching.
     */
    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The type under the name some observers read it by. */
    public int getCode() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
