/*
 * Chat-window action that starts a video call by delegating to the person action registered under
 * VideoPersonAction's qualified name. Before running or updating enablement it collects the chat's
 * partners into a person array and hands it to that action. Enablement also requires the IM
 * service and a community that allows video.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowPartner;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;

import java.util.ArrayList;

public class VideoCallChatWindowActionDelegate extends ChatWindowAction
{
  /**
   * Looked up on first use and reused afterwards.
   */
  private PersonAction chatAction;

  @Override
  public void run()
  {
    Person[] persons = getParticipants();
    getChatAction().setPersons(persons);
    getChatAction().run();
  }

  private Person[] getParticipants()
  {
    ImChatWindowPartner participants[] = getChatWindowHandlerInternal().getRemotePartners();
    ArrayList al = new ArrayList();
    if (participants != null)
    {
      // One to One chat
      if (participants.length == 2)
      {
        // With exactly two partners, both are added without checking their join state.
        al.add(participants[0].getPerson());
        al.add(participants[1].getPerson());
      }
      else
      // Group chat
      {
        for (int i = 0; i < participants.length; i++)
        {
          // Partners with join state 0 are removed from the chat instead of being added
          if (participants[i].getJoinState() == ImChatWindowPartner.NOT_JOINED)
          {
            // Removal is a side effect of both run and doEnablement, since both call
            // getParticipants.
            getChatWindowHandlerInternal().removePartner(participants[i]);
          }
          else
          {
            al.add(participants[i].getPerson());
          }
        }
      }
    }
    // Null partners give an empty array.
    return (Person[]) al.toArray(new Person[al.size()]);
  }

  public PersonAction getChatAction()
  {
    if (chatAction == null)
    {
      // Visibility and enablement of this action come from this person action.
      chatAction = PeopleInternalUtil.getPersonAction("com.ibm.collaboration.realtime.telephony.ui.actions.VideoPersonAction");
    }
    return chatAction;
  }

  public boolean isVisible()
  {
    return getChatAction().isVisible();
  }

  public void doEnablement()
  {
    Person[] persons = getParticipants();
    // Persons are set on the delegate first because its isEnabled, reached below, reads them.
    getChatAction().setPersons(persons);

    setEnabled(isEnabled());
  }

  public boolean isEnabled()
  {
    if (!CommunityAdapter.isImServiceAvailable())
      return false;

    String communityUUID = getChatWindowHandlerInternal().getCommunityId();
    // A chat with a place id is enabled without asking the person action; a chat without one
    // defers to it.
    if (communityUUID != null && CommunityAdapter.isAllowVideoChat(communityUUID))
    {
      if (getChatWindowHandlerInternal().getPlaceID() == null)
        return getChatAction().isEnabled();
      else
        return true;
    }
    return false;
  }
}
