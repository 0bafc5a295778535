package net.velberio.busitaumbria;

public final class BuildConfig {
  public static final String APPLICATION_ID = "net.velberio.busitaumbria";
  public static final String VERSION_NAME = "11.7.9";
}
