/*
 * Declares what a call window offers to call actions: its call, shell, participants, video
 * canvases, toolbar and plugin id, plus commands for video, dialogs, full screen and layout.
 * SystemTrayCallAction keeps one of these through setControl.
 */
package com.ibm.collaboration.realtime.telephony.ui.extension;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.widgets.CallActionToolBar;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;

public interface ICallActionControl {
  
  Call getCall();
  
  Shell getControlShell();
  
  ParticipantInternal getLocalParticipant();
  
  IncomingCallEvent getIncomingCallEvent();
  
  String getTitle();
  
  ParticipantInternal[] getParticipants();
  
  boolean isChatMsgReceived();
  
  /**
   * Sets the flag that isChatMsgReceived reports.
   */
  void setChatMsgReceived(boolean received);
  
  boolean isConference();
  
  boolean isConnected();
  
  Canvas getRemoteVideoCanvas();
  
  /**
   * Sets the canvas that getRemoteVideoCanvas returns.
   */
  void setRemoteVideoCanvas(Canvas canvas);
  
  Canvas getLocalVideoCanvas();
  
  void setLocalVideoCanvas(Canvas canvas);
  
  boolean isLocalVideoCanvasAvailable();
  
  void pauseResumeVideo();
  
  void hideShowLocalVideo();
  
  void startVideoUI();

  void stopVideoUI();
  
  /**
   * Takes the call to stop and whether it was incoming as arguments, instead of relying on
   * getCall.
   */
  void stopCall(Call call, boolean isIncoming);
  
  void startVideo(Call call);

  void stopVideo(Call call);
  
  void toggleFullScreenMode();
  
  boolean isMaximized();
  
  void openAdjustSoundDialog();

  void openAVHardwareSettingsDialog();

  void openInviteDialog();
  
  void openVideoStatisticsDialog();
  
  void updateControlUI();
  
  void doControlResize();
  
  CallActionToolBar getCallActionToolBar();
  
  String getPluginId();
}
