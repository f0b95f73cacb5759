package br.com.dina.oauth.instagram;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int icon=0x7f020117;
    }
    public static final class layout {
        public static final int main=0x7f030040;
    }
    public static final class string {
        public static final int app_name=0x7f0a0015;
    }
}
