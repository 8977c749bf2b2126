/* Part of the TapTap service stand-in (see TapTapServer). */
package standin.server;

class TapSignInPart {

    static void register(TapTapServer server) {
    }
}
