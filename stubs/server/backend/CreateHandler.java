/*
 * Part of the backend stand-in (see Backend): the paths of creating and sending homework.
 */
package backend;

final class CreateHandler {

    private CreateHandler() {
    }

    static void register() {
        homework();
        questions();
    }

    /** Daily, reading and evaluation homework, templates, records and the send chain. */
    private static void homework() {
    }

    /** The question bank, bank papers, the volume library and electronic books. */
    private static void questions() {
    }
}
