// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

public enum GameState
{
    LOADING, LOGGED_IN
}
