/*
 * Opens a persistent chat window when an HTTP GET carries a meetingId parameter, with an optional
 * title.
 */
package com.ibm.collaboration.realtime.persistentchat.web;

import com.ibm.collaboration.realtime.persistentchat.PCItemChat;
import com.ibm.collaboration.realtime.persistentchat.PersistentChatWindow;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("nls")
public class PChatServlet extends HttpServlet {

    public static final long serialVersionUID = 0L;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        String meetingId = req.getParameter("meetingId");
        String title = req.getParameter("title");

        // Requests without meetingId are ignored; no response body is written in either case.
        if (meetingId != null) {
            // A fresh PCItemChat is built from the raw parameters without consulting the model,
            // and the call runs on the servlet's own thread.
            PersistentChatWindow.openChat(new PCItemChat(meetingId, title,
                    null, null, 0, 0, null),
                    0);
        }
    }
}
