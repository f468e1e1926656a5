/*
 * Part of the backend stand-in (see Backend): the paths of classes, students, messages, community, tutoring and classroom links.
 */
package backend;

final class ClassesHandler {

    private ClassesHandler() {
    }

    static void register() {
        classesAndMessages();
        classroom();
    }

    /** Classes and students, notices, conversations and the community. */
    private static void classesAndMessages() {
    }

    /** Tutoring, QR and big screen, casting, the light classroom, whiteboard, documents and the LAN classroom. */
    private static void classroom() {
    }
}
