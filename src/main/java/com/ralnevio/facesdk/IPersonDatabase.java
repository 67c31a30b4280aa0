package com.ralnevio.facesdk;

/**
 * TODO
 */
public interface IPersonDatabase {
}
