package com.syderio.pokerking;

/**
 * A screen that shows a poker table.
 */
public interface IGame {
}
