/* Part of the TapTap service stand-in (see TapTapServer). */
package standin.server;

class TapAnalyticsPart {

    static void register(TapTapServer server) {
    }
}
