/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package fendevex.click.video.maker;

public final class Manifest {
	public Manifest() {}
    public static final class permission {
        public static final String C2D_MESSAGE = "fendevex.click.video.maker.permission.C2D_MESSAGE";
    }
}
