/*
 * Empty class with no fields or methods; only its type distinguishes instances.
 */
package com.iflytek.homework.modules.event_class;

public class RefershGuidPageEvent {}
