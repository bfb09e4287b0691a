// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.util;

public class Text
{
    public static String removeTags(String text)
    {
        return text == null ? null : text.replaceAll("<[^>]*>", "");
    }
}
