// Stand-in for the EaseMob chat SDK v2 (com.easemob.chat.MessageBody): the content of an EMMessage.
// Written from this app's calls.
package com.easemob.chat;

public abstract class MessageBody
{
}
