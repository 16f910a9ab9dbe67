package app.com.shopkingapp;

/**
 * Holds permission names declared for this application package.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission used to enable Cloud Messaging messages for this client
     * application.
     */
    public static final String C2D_MESSAGE = "app.com.shopkingapp.permission.C2D_MESSAGE";
  }
}
