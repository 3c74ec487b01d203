package com.peltarel.model;

import java.io.Serializable;

/**
 * One bullet comment (danmu) over a topic picture: its text and where it is drawn, in pixels
 * from the container's top left.
 */
public class DanMuEntry implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String text;
    private int offX;
    private int offY;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public int getOffX()
    {
        return offX;
    }

    public void setOffX(int offX)
    {
        this.offX = offX;
    }

    public int getOffY()
    {
        return offY;
    }

    public void setOffY(int offY)
    {
        this.offY = offY;
    }
}
