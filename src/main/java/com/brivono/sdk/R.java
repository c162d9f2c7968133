package com.brivono.sdk;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f0c003e;
        public static final int hello_world = 0x7f0c010a;

        private string() {}
    }
}
