/*
 * Event with no fields, so its type alone is the whole signal.
 */
package com.iflytek.homework.createhomework.add.speech.event;

public class CustomChapterFragmentEvent {
}
