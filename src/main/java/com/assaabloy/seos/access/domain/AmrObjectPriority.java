package com.assaabloy.seos.access.domain;

/** Where an object goes when an ADF is written back: reserved-tag objects go after the others. */
public enum AmrObjectPriority {
    DEFAULT_PRIORITY,
    RESERVED_TAGS_PRIORITY
}
