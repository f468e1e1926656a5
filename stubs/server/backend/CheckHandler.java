/*
 * Part of the backend stand-in (see Backend): the paths of checking homework and its analysis.
 */
package backend;

final class CheckHandler {

    private CheckHandler() {
    }

    static void register() {
        checking();
        analysis();
    }

    /** The homework lists, settings and checking by student or question, uploads and previews. */
    private static void checking() {
    }

    /** The analysis, reports, excellent and collected works and the class error notebook. */
    private static void analysis() {
    }
}
