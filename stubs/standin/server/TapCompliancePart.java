/* Part of the TapTap service stand-in (see TapTapServer). */
package standin.server;

class TapCompliancePart {

    static void register(TapTapServer server) {
    }
}
