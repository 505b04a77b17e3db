package q.rorbin.badgeview;

/** Automatic R
 */
public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755418;

        private string() {
        }
    }
}
