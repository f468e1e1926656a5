/*
 * Part of the backend stand-in (see Backend): the paths of micro-lessons and courseware.
 */
package backend;

final class LessonsHandler {

    private LessonsHandler() {
    }

    static void register() {
    }
}
