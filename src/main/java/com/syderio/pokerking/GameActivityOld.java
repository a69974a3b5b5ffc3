package com.syderio.pokerking;

/**
 * The table screen for screens up to the LARGE size class.
 */
public class GameActivityOld extends GameActivity {
}
