/*
 * Restricts the email action to one recipient: getAllPersons looks up the person whose id is in
 * strId within the current community. The result always has length one.
 */
package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.imhub.actions.SendEmailAction;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;

import java.util.ArrayList;

class SingleSendEmailAction extends SendEmailAction {
    public String strId;
    
    public Person[] getAllPersons(){  
        ArrayList lst = new ArrayList();
        Person person =null;
        if(PeopleUtil.getPeopleService()!=null){
            person = PeopleUtil.getPerson(strId, JSServiceBridge.getCommunity().getId(), false);
            lst.add(person);
        }
        
        return (Person[])lst.toArray(new Person[1]);
    }
}
