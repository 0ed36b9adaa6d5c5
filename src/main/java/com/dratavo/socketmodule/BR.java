package com.dratavo.socketmodule;

/** Auto-generated class. Do not modify! */
public class BR {
    /**
     * Zero is the data binding id that refers to all bindable properties at once.
     */
    public static final int _all = 0;
}
