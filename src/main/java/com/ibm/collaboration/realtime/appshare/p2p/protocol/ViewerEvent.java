/*
 * Holds one viewer input event (a sequence id, a mouse move, a mouse button or a key) and turns it
 * into a binary record on data streams and back. output writes the type as an int, then the fields
 * for that type, then flushes. input reads only the fields, so the caller must read the type int
 * first and build a ViewerEvent with it. The field order in input must match output exactly, or
 * every later record on the stream is misread. A type outside the four constants writes just its
 * type int and reads nothing.
 */
package com.ibm.collaboration.realtime.appshare.p2p.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ViewerEvent
{
  //type of this ViewerEvent
  public int eventType;

  //ID of the event
  public int sequenceId;
  //A -1 value marks the mouse position as invalid.
  public int mouseX = -1;
  public int mouseY = -1;
  public int mouseButtonX = -1;
  public int mouseButtonY = -1;

  public char keyChar;
  public int keyCode;
  public boolean keyPressed;

  public static final int SEQUENCE_ID_EVENT   = 1;
  public static final int MOUSE_MOVE_EVENT    = 2;
  public static final int MOUSE_BUTTON_EVENT  = 3;
  public static final int KEYBOARD_EVENT      = 4;

  //mouse button status
  public static final int BUTTON_PRESSED  = 0;
  public static final int BUTTON_RELEASED = 1;

  /**
   * Mouse event types start with a position of 0 instead of the -1 invalid marker. Button events
   * also zero the button fields, while other types keep -1.
   */
  public ViewerEvent(int eventType)
  {
    this.eventType = eventType;
    if ((eventType==MOUSE_MOVE_EVENT) || (eventType==MOUSE_BUTTON_EVENT))
    {
      mouseX = 0;
      mouseY = 0;
    }

    if (eventType==MOUSE_BUTTON_EVENT)
    {
      mouseButtonX = 0;
      mouseButtonY = 0;
    }
  }

  public void output(DataOutputStream output) throws IOException
  {
    output.writeInt(eventType);

    if (eventType==SEQUENCE_ID_EVENT)
      output.writeInt(sequenceId);
    else if (eventType==MOUSE_MOVE_EVENT)
    {
      output.writeInt(mouseX);
      output.writeInt(mouseY);
    }
    else if (eventType==MOUSE_BUTTON_EVENT)
    {
      // A button record is button X, button Y, then the position: 16 bytes after the type int.
      output.writeInt(mouseButtonX);
      output.writeInt(mouseButtonY);
      output.writeInt(mouseX);
      output.writeInt(mouseY);
    }
    else if (eventType==KEYBOARD_EVENT)
    {
      // A key record is 7 bytes: the boolean is 1 byte, the char 2 and the int 4.
      output.writeBoolean(keyPressed);
      output.writeChar(keyChar);
      output.writeInt(keyCode);
    }
    // Every event is flushed as soon as it is written.
    output.flush();
  }

  /**
   * The type int is not read here; it must already have been consumed to pick the constructor
   * argument.
   */
  public void input(DataInputStream input) throws IOException
  {
    if (eventType==SEQUENCE_ID_EVENT)
      sequenceId = input.readInt();
    else if (eventType==MOUSE_MOVE_EVENT)
    {
      mouseX = input.readInt();
      mouseY = input.readInt();
    }
    else if (eventType==MOUSE_BUTTON_EVENT)
    {
      mouseButtonX = input.readInt();
      mouseButtonY = input.readInt();
      mouseX = input.readInt();
      mouseY = input.readInt();
    }
    else if (eventType==KEYBOARD_EVENT)
    {
      keyPressed = input.readBoolean();
      keyChar = input.readChar();
      keyCode  = input.readInt();
    }
  }
}
