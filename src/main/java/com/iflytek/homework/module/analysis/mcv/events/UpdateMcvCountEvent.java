/*
 * Empty marker event; the mastery fragment reacts by re-requesting per-question data.
 */
package com.iflytek.homework.module.analysis.mcv.events;

public class UpdateMcvCountEvent {

    public UpdateMcvCountEvent() {
        super();
    }
}
