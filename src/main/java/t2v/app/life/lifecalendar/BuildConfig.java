package t2v.app.life.lifecalendar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
