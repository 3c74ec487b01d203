// Stand-in for the EaseMob chat SDK v2 (com.easemob.chat.CmdMessageBody). Written from this app's calls.
package com.easemob.chat;

/**
 * A command ("pass-through") message: not shown in a conversation, only handed to listeners as
 * EventNewCMDMessage.
 */
public class CmdMessageBody extends MessageBody
{
    /** The custom action of the command. */
    public final String action;

    public CmdMessageBody(String action)
    {
        this.action = action;
    }

    @Override
    public String toString()
    {
        return "cmd:\"" + action + "\"";
    }
}
