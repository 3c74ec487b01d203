// Stand-in for the EaseMob chat SDK v2 (com.easemob.chat.TextMessageBody). Written from this app's calls.
package com.easemob.chat;

/**
 * A text message.
 */
public class TextMessageBody extends MessageBody
{
    private final String message;

    public TextMessageBody(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "txt:\"" + message + "\"";
    }
}
