/*
 * Plain stand-in for the native document client's JNI bridge (libnotesbridge). The native client
 * cannot be had here: this library keeps a table of "windows" (the native controls the plug-in
 * embeds), a small fixed menu bar, answers the XML requests with empty or created-window replies,
 * and delivers on the listener thread what the client would send (its messages and callbacks, one
 * a line, from the file or pipe the system property notes.input names). What the plug-in tells the
 * client (a window opened for a link, IM login and awareness) is written to standard error.
 */
#include <jni.h>
#include <pthread.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <time.h>
#include <unistd.h>

#define API_VERSION 197          /* 1.9.7 as NoteswcPlugin numbers versions */
#define MAX_WINDOWS 256
#define ERR_BAD_VERSION 1001
#define ERR_RUNNING 1010
#define ERR_NO_WINDOW 0x66

#define NATIVE(name) JNIEXPORT jint JNICALL Java_com_ibm_workplace_noteswc_NotesNativeCalls_##name

typedef struct { int used, parent, visible, focus, x, y, w, h; } window_t;

static window_t windows[MAX_WINDOWS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t stop = PTHREAD_COND_INITIALIZER;
static int listening, terminated, initialized, busy;
static jclass listener;          /* the class the client calls back (NotesListener), known once listen runs */
static char pidfile[1024];

/* the stand-in client's menu bar: top menus, then their items (0 = separator) */
static const struct { int parent, id; const char *name; } menus[] = {
	{0, 1, "File"}, {0, 2, "Edit"}, {0, 3, "View"}, {0, 4, "Help"},
	{1, 1001, "Open"}, {1, 0, ""}, {1, 1002, "Close"},
	{2, 2001, "Copy"}, {2, 2002, "Paste"},
	{3, 3001, "Refresh"},
	{4, 4001, "About"},
};
#define MENU_COUNT (int)(sizeof(menus) / sizeof(menus[0]))

/* a new window: the next number not in use after the last one given (the plug-in remembers closed ones) */
static int new_window(int parent)
{
	static int last;
	int i, n;
	pthread_mutex_lock(&lock);
	for (n = 0, i = last % (MAX_WINDOWS - 1) + 1; n < MAX_WINDOWS - 1 && windows[i].used; n++)
		i = i % (MAX_WINDOWS - 1) + 1;
	if (n < MAX_WINDOWS - 1) {
		last = i;
		memset(&windows[i], 0, sizeof(window_t));
		windows[i].used = 1;
		windows[i].parent = parent;
		windows[i].visible = 1;
	}
	pthread_mutex_unlock(&lock);
	return n < MAX_WINDOWS - 1 ? i : 0;
}

static window_t *window(int id)
{
	return id > 0 && id < MAX_WINDOWS && windows[id].used ? &windows[id] : NULL;
}

static void set_int(JNIEnv *env, jintArray a, int v)
{
	if (a != NULL && (*env)->GetArrayLength(env, a) > 0)
		(*env)->SetIntArrayRegion(env, a, 0, 1, &v);
}

static jbyteArray bytes_of(JNIEnv *env, const char *s)
{
	jbyteArray a = (*env)->NewByteArray(env, (jsize)strlen(s));
	(*env)->SetByteArrayRegion(env, a, 0, (jsize)strlen(s), (const jbyte *)s);
	return a;
}

/*
 * the reply to an XML request: a created window for <create>, the reference of a new top window for
 * <getnewwndrefid>, a dialog pane for <Dialog>, else empty
 */
static int reply(JNIEnv *env, jstring request, jobjectArray out)
{
	char buf[256];
	const char *req;
	if (request == NULL)
		return ERR_NO_WINDOW;
	req = (*env)->GetStringUTFChars(env, request, NULL);
	pthread_mutex_lock(&lock);
	busy++;
	pthread_mutex_unlock(&lock);
	if (strstr(req, "<create") != NULL)
		snprintf(buf, sizeof buf, "<response hwnd=\"%d\"/>", new_window(0));
	else if (strstr(req, "<getnewwndrefid") != NULL)
		snprintf(buf, sizeof buf, "<response><newwndrefid refid=\"wnd%d\"/></response>", new_window(0));
	else if (strstr(req, "<Dialog") != NULL)
		snprintf(buf, sizeof buf, "<response><Dialog hwnd=\"%d\" result=\"1\"/></response>", new_window(0));
	else
		snprintf(buf, sizeof buf, "<response/>");
	(*env)->ReleaseStringUTFChars(env, request, req);
	if (out != NULL && (*env)->GetArrayLength(env, out) > 0)
		(*env)->SetObjectArrayElement(env, out, 0, bytes_of(env, buf));
	pthread_mutex_lock(&lock);
	busy--;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* version negotiation: refused outside [min, max], or while another client process runs */
NATIVE(negotiateVersion)(JNIEnv *env, jclass c, jstring path, jint max, jint min, jintArray result, jclass hook)
{
	const char *p;
	FILE *f;
	int pid = 0;
	if (API_VERSION < min || API_VERSION > max)
		return ERR_BAD_VERSION;
	if (path != NULL) {
		p = (*env)->GetStringUTFChars(env, path, NULL);
		snprintf(pidfile, sizeof pidfile, "%s/.notes.pid", p);
		(*env)->ReleaseStringUTFChars(env, path, p);
		if ((f = fopen(pidfile, "r")) != NULL) {
			if (fscanf(f, "%d", &pid) != 1)
				pid = 0;
			fclose(f);
			if (pid > 0 && pid != getpid() && kill(pid, 0) == 0)
				return ERR_RUNNING;
		}
	}
	set_int(env, result, API_VERSION);
	return 0;
}

/* starts the client: writes the process id beside the client's data */
NATIVE(init)(JNIEnv *env, jclass c, jint mode, jstring cmd, jint ver, jint prod, jintArray name, jbyteArray key, jboolean strict, jbyteArray pw, jclass hook)
{
	FILE *f;
	if (pidfile[0] != 0 && (f = fopen(pidfile, "w")) != NULL) {
		fprintf(f, "%d\n", (int)getpid());
		fclose(f);
	}
	initialized = 1;
	return 0;
}

NATIVE(initEnv)(JNIEnv *env, jclass c, jclass hook) { return initialized ? 0 : -1; }

/* the callbacks of the listener class the client calls, by name, with their signatures */
static const struct { const char *name, *sig; } callbacks[] = {
	{"processMessage", "(I[B)I"}, {"createNotesView", "(ILjava/lang/String;Ljava/lang/String;)I"},
	{"changeTitle", "(ILjava/lang/String;)I"}, {"changeNotesURL", "(ILjava/lang/String;)I"},
	{"activateNotesView", "(I)I"}, {"disposeNotesView", "(I)I"}, {"disposeNotesViewSync", "(I)I"},
	{"refreshNotesMenu", "(I)I"}, {"setNotesViewModified", "(IZ)I"}, {"refreshBookmarks", "()I"},
	{"updateStatusControl", "(IILjava/lang/String;)I"}, {"updateStatusControlWithHandle", "(IILjava/lang/String;I)I"},
	{"startProgress", "(II)I"}, {"setProgressValue", "(II)I"}, {"stopProgress", "(I)I"},
	{"getDataFromJava", "(I[B[B)I"}, {"getDataFromJavaUI", "(I[B[B)I"}, {"getDataFromJavaUISync", "(I[B[B)I"},
	{"getIMAwarenessStatus", "(Ljava/lang/String;Z)I"}, {"initiateChat", "(Ljava/lang/String;Z)I"},
	{"initiateChatWithAll", "([Ljava/lang/Object;)I"}, {"addToIMContactList", "(Ljava/lang/String;Z)I"},
	{"getIMLoginStatus", "()I"}, {"setUseWCTIM", "(Z)I"}, {"openNotesURL", "(Ljava/lang/String;)I"},
	{"DisplayHelp", "(Ljava/lang/String;)I"}, {"unRegisterProperties", "(Ljava/lang/String;)I"},
	{"attachFromDocLibrary", "([Ljava/lang/String;)I"}, {"setNotesLoggedOut", "(Z)I"},
	{"proceedWorkbenchShutdown", "(Z)I"}, {"notesExited", "()I"}, {"notesRestarted", "()I"},
};
#define CALLBACK_COUNT (int)(sizeof(callbacks) / sizeof(callbacks[0]))

/* the next word of the line ("quoted" when it holds blanks), or with rest the rest of the line */
static char *word(char **line, int rest)
{
	char *p = *line, *w;
	while (*p == ' ')
		p++;
	if (*p == 0)
		return NULL;
	w = *p == '"' && !rest ? ++p : p;
	p += rest ? strlen(p) : strcspn(p, w > *line && w[-1] == '"' ? "\"" : " ");
	if (*p != 0)
		*p++ = 0;
	*line = p;
	return w;
}

/*
 * one line of the input, a callback as the client makes it: its name, then its arguments by its
 * signature, blank-separated (a "quoted" word holds blanks; a last text or XML takes the rest of the
 * line, a list the words left)
 */
static void deliver(JNIEnv *env, char *line)
{
	jvalue args[8];
	const char *sig = NULL, *t, *next;
	char *name = word(&line, 0), *w, *words[64];
	jmethodID m;
	int i, n, k;
	for (i = 0; name != NULL && i < CALLBACK_COUNT; i++)
		if (strcmp(callbacks[i].name, name) == 0)
			sig = callbacks[i].sig;
	if (sig == NULL) {
		fprintf(stderr, "notesbridge: no callback %s\n", name != NULL ? name : "");
		return;
	}
	for (t = sig + 1, n = 0; *t != ')'; t = next, n++) {
		next = *t == '[' ? t + 1 : t;
		next = *next == 'L' ? strchr(next, ';') + 1 : next + 1;
		if (t[0] == '[' && t[1] == 'L') {
			for (k = 0; k < 64 && (words[k] = word(&line, 0)) != NULL; k++)
				;
			args[n].l = (*env)->NewObjectArray(env, k, (*env)->FindClass(env, "java/lang/String"), NULL);
			for (i = 0; i < k; i++)
				(*env)->SetObjectArrayElement(env, args[n].l, i, (*env)->NewStringUTF(env, words[i]));
			continue;
		}
		w = word(&line, *next == ')' && *t != 'I' && *t != 'Z');
		if (*t == 'I')
			args[n].i = w != NULL ? atoi(w) : 0;
		else if (*t == 'Z')
			args[n].z = w != NULL && (strcmp(w, "true") == 0 || strcmp(w, "1") == 0);
		else if (*t == '[')
			args[n].l = w != NULL ? bytes_of(env, w) : NULL;
		else
			args[n].l = w != NULL ? (*env)->NewStringUTF(env, w) : NULL;
	}
	m = (*env)->GetStaticMethodID(env, listener, name, sig);
	if (m != NULL)
		(*env)->CallStaticIntMethodA(env, listener, m, args);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* the file or pipe the client's messages and callbacks come from: the system property notes.input */
static int open_input(JNIEnv *env)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring path = (jstring)(*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "notes.input"));
	const char *p;
	int fd;
	if (path == NULL)
		return -1;
	p = (*env)->GetStringUTFChars(env, path, NULL);
	fd = open(p, O_RDONLY | O_NONBLOCK);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return fd;
}

/*
 * the listener thread: delivers each line of the input (a file read as it grows, or a pipe) until
 * terminateListener; without an input it only waits for that
 */
NATIVE(listen)(JNIEnv *env, jclass c, jclass hook)
{
	char buf[65536], *nl;
	size_t len = 0;
	ssize_t n;
	struct timespec until;
	int fd;
	pthread_mutex_lock(&lock);
	listening = 1;
	if (listener == NULL && hook != NULL)
		listener = (*env)->NewGlobalRef(env, hook);
	pthread_mutex_unlock(&lock);
	fd = open_input(env);
	pthread_mutex_lock(&lock);
	while (!terminated) {
		pthread_mutex_unlock(&lock);
		n = fd < 0 ? 0 : read(fd, buf + len, sizeof buf - 1 - len);
		if (n > 0) {
			len += (size_t)n;
			buf[len] = 0;
			while ((nl = strchr(buf, '\n')) != NULL) {
				*nl = 0;
				if (buf[0] != 0 && buf[0] != '#')
					deliver(env, buf);
				len -= (size_t)(nl + 1 - buf);
				memmove(buf, nl + 1, len + 1);
			}
			if (len == sizeof buf - 1)
				len = 0;
		}
		pthread_mutex_lock(&lock);
		if (n <= 0 && !terminated) {
			clock_gettime(CLOCK_REALTIME, &until);
			until.tv_nsec += 200000000;
			until.tv_sec += until.tv_nsec / 1000000000;
			until.tv_nsec %= 1000000000;
			pthread_cond_timedwait(&stop, &lock, &until);
		}
	}
	listening = 0;
	pthread_mutex_unlock(&lock);
	if (fd >= 0)
		close(fd);
	return 0;
}

JNIEXPORT void JNICALL Java_com_ibm_workplace_noteswc_NotesNativeCalls_terminateListener(JNIEnv *env, jclass c, jclass hook)
{
	pthread_mutex_lock(&lock);
	terminated = 1;
	pthread_cond_broadcast(&stop);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ibm_workplace_noteswc_NotesNativeCalls_freebridgeDLL(JNIEnv *env, jclass c, jclass hook)
{
	if (initialized && pidfile[0] != 0)
		unlink(pidfile);
	initialized = 0;
}

JNIEXPORT void JNICALL Java_com_ibm_workplace_noteswc_NotesNativeCalls_reLaunchNotes(JNIEnv *env, jclass c, jclass hook)
{
	terminated = 0;
	initialized = 1;
}

/*
 * the view context of a new window, a view of an application the user may design:
 * <viewcontext hwnd location notesurl><tab openindesigner title/></viewcontext>, the URL escaped
 */
static jstring view_context(JNIEnv *env, int id, jstring url)
{
	char buf[4096], *o = buf;
	const char *u = (*env)->GetStringUTFChars(env, url, NULL), *p;
	int n = 2;
	o += snprintf(o, 96, "<viewcontext hwnd=\"%d\" location=\"view\" notesurl=\"", id);
	while (n-- > 0) {
		for (p = u; *p != 0 && o < buf + sizeof buf - 64; p++)
			o += *p == '&' ? sprintf(o, "&amp;") : *p == '<' ? sprintf(o, "&lt;") : *p == '"' ? sprintf(o, "&quot;") : sprintf(o, "%c", *p);
		o += sprintf(o, n > 0 ? "\"><tab openindesigner=\"true\" title=\"" : "\"/></viewcontext>");
	}
	(*env)->ReleaseStringUTFChars(env, url, u);
	return (*env)->NewStringUTF(env, buf);
}

/*
 * a window for the URL, embedded in the given parent; a window of its own (parent 0, a link
 * opened) is handed to the workbench as a new tab through the listener's createNotesView
 */
NATIVE(createControl)(JNIEnv *env, jclass c, jint parent, jstring url, jint internal, jintArray handle, jclass hook)
{
	int id;
	const char *u;
	jmethodID create;
	if (url == NULL)
		return ERR_NO_WINDOW;
	id = new_window(parent);
	set_int(env, handle, id);
	if (id != 0 && parent == 0 && listener != NULL) {
		u = (*env)->GetStringUTFChars(env, url, NULL);
		fprintf(stderr, "notesbridge: window %d %s\n", id, u);
		(*env)->ReleaseStringUTFChars(env, url, u);
		create = (*env)->GetStaticMethodID(env, listener, "createNotesView", "(ILjava/lang/String;Ljava/lang/String;)I");
		if (create != NULL)
			(*env)->CallStaticIntMethod(env, listener, create, id, url, view_context(env, id, url));
	}
	return id != 0 ? 0 : ERR_NO_WINDOW;
}

NATIVE(resizeControl)(JNIEnv *env, jclass c, jint x, jint y, jint w, jint h, jint id, jclass hook)
{
	window_t *win = window(id);
	if (win == NULL)
		return ERR_NO_WINDOW;
	win->x = x; win->y = y; win->w = w; win->h = h;
	return 0;
}

static int activate(int id, int on)
{
	window_t *win = window(id);
	int i;
	if (win == NULL)
		return ERR_NO_WINDOW;
	if (on)
		for (i = 1; i < MAX_WINDOWS; i++)
			windows[i].focus = 0;
	win->focus = on;
	return 0;
}

NATIVE(activate)(JNIEnv *env, jclass c, jint id, jclass hook) { return activate(id, 1); }
NATIVE(activateEx)(JNIEnv *env, jclass c, jint id, jint top, jclass hook) { return activate(id, 1); }
NATIVE(activateEx2)(JNIEnv *env, jclass c, jint id, jint top, jboolean b, jclass hook) { return activate(id, 1); }
NATIVE(deactivate)(JNIEnv *env, jclass c, jint id, jclass hook) { return activate(id, 0); }
NATIVE(deactivateEx)(JNIEnv *env, jclass c, jint id, jboolean b, jclass hook) { return activate(id, 0); }

NATIVE(isFocusControl)(JNIEnv *env, jclass c, jint id, jclass hook)
{
	window_t *win = window(id);
	return win != NULL && win->focus;
}

NATIVE(close)(JNIEnv *env, jclass c, jint id, jclass hook)
{
	window_t *win = window(id);
	if (win == NULL)
		return ERR_NO_WINDOW;
	win->used = 0;
	return 0;
}

/* the menu bar: each top menu through createTopLevelMenu(String, int) */
static int top_menus(JNIEnv *env, jobject target)
{
	jclass cls = (*env)->GetObjectClass(env, target);
	jmethodID m = (*env)->GetMethodID(env, cls, "createTopLevelMenu", "(Ljava/lang/String;I)I");
	int i;
	if (m == NULL)
		return -1;
	for (i = 0; i < MENU_COUNT; i++)
		if (menus[i].parent == 0)
			(*env)->CallIntMethod(env, target, m, (*env)->NewStringUTF(env, menus[i].name), menus[i].id);
	return 0;
}

/* the items of the given menus: createNotesMenuItem then setMenuItemInfo for each */
static int child_menus(JNIEnv *env, jintArray ids, jobject target)
{
	jclass cls = (*env)->GetObjectClass(env, target);
	jmethodID item = (*env)->GetMethodID(env, cls, "createNotesMenuItem", "(ILjava/lang/String;I)I");
	jmethodID info = (*env)->GetMethodID(env, cls, "setMenuItemInfo", "(IIZZZZ)I");
	jint n, k, parent;
	int i, index;
	if (item == NULL || info == NULL || ids == NULL)
		return -1;
	n = (*env)->GetArrayLength(env, ids);
	for (k = 0; k < n; k++) {
		(*env)->GetIntArrayRegion(env, ids, k, 1, &parent);
		for (i = 0, index = 0; i < MENU_COUNT; i++) {
			if (menus[i].parent != parent)
				continue;
			(*env)->CallIntMethod(env, target, item, 1, (*env)->NewStringUTF(env, menus[i].name), menus[i].id);
			(*env)->CallIntMethod(env, target, info, 1, index++, menus[i].id == 0, JNI_FALSE, JNI_FALSE, JNI_FALSE);
		}
	}
	return 0;
}

NATIVE(getTopMenus)(JNIEnv *env, jclass c, jint ver, jobject target) { return top_menus(env, target); }
NATIVE(getTopMenusEx)(JNIEnv *env, jclass c, jint ver, jboolean b, jobject target) { return top_menus(env, target); }
NATIVE(getChildMenus)(JNIEnv *env, jclass c, jint ver, jint parent, jint flag, jintArray count, jintArray ids, jobject target) { return child_menus(env, ids, target); }
NATIVE(getChildMenusEx)(JNIEnv *env, jclass c, jint ver, jboolean b, jint parent, jint flag, jintArray count, jintArray ids, jobject target) { return child_menus(env, ids, target); }

/* a command of the menus: known commands run, others are refused */
NATIVE(executeCmd)(JNIEnv *env, jclass c, jint id, jclass hook)
{
	int i;
	for (i = 0; i < MENU_COUNT; i++)
		if (menus[i].id == id && menus[i].parent != 0)
			return 0;
	return -1;
}

NATIVE(sendMessage)(JNIEnv *env, jclass c, jstring req, jobjectArray out, jboolean check) { return reply(env, req, out); }
NATIVE(sendMessageDlg)(JNIEnv *env, jclass c, jstring req, jobjectArray out, jboolean check, jboolean ca) { return reply(env, req, out); }
NATIVE(sendMessageExt)(JNIEnv *env, jclass c, jstring req, jbyteArray name, jobjectArray out, jboolean check) { return reply(env, req, out); }
NATIVE(postMessageExt)(JNIEnv *env, jclass c, jstring req, jboolean prompt, jint flags) { return req == NULL ? ERR_NO_WINDOW : 0; }
NATIVE(postMessage)(JNIEnv *env, jclass c, jstring req, jboolean prompt) { return req == NULL ? ERR_NO_WINDOW : 0; }
NATIVE(replyDataToNotes)(JNIEnv *env, jclass c, jbyteArray request, jbyteArray data) { return request == NULL ? ERR_NO_WINDOW : 0; }

/* the client's messages by number: the stand-in has none */
JNIEXPORT jstring JNICALL Java_com_ibm_workplace_noteswc_NotesNativeCalls_getNotesResourceString(JNIEnv *env, jclass c, jint id, jclass hook)
{
	return NULL;
}

/* the client agrees to the workbench's shutdown unless a request is still running */
NATIVE(canWorkbenchShutdown)(JNIEnv *env, jclass c, jclass hook) { return busy == 0 ? 0 : 1; }

NATIVE(setNetworkStatus)(JNIEnv *env, jclass c, jboolean online, jclass hook) { return 0; }
NATIVE(setIMAwarenessStatus)(JNIEnv *env, jclass c, jstring name, jstring full, jshort location, jshort status, jclass hook)
{
	const char *n = name != NULL ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	const char *f = full != NULL ? (*env)->GetStringUTFChars(env, full, NULL) : NULL;
	fprintf(stderr, "notesbridge: awareness %s (%s) %d %d\n", n != NULL ? n : "", f != NULL ? f : "", location, status);
	if (n != NULL)
		(*env)->ReleaseStringUTFChars(env, name, n);
	if (f != NULL)
		(*env)->ReleaseStringUTFChars(env, full, f);
	return 0;
}

NATIVE(setIMLoginStatus)(JNIEnv *env, jclass c, jboolean in, jclass hook)
{
	fprintf(stderr, "notesbridge: IM login %d\n", in);
	return 0;
}
NATIVE(setWCTOnlineStatus)(JNIEnv *env, jclass c, jboolean on, jclass hook) { return 0; }
NATIVE(cancelProgress)(JNIEnv *env, jclass c, jint type, jclass hook) { return 0; }
NATIVE(setNotesMenuStatus)(JNIEnv *env, jclass c, jint mode) { return 0; }
NATIVE(setExternalAttachInstalled)(JNIEnv *env, jclass c, jboolean v, jclass hook) { return 0; }
NATIVE(setExternalSaveInstalled)(JNIEnv *env, jclass c, jboolean v, jclass hook) { return 0; }
NATIVE(setExternalEditorsInstalled)(JNIEnv *env, jclass c, jint flags) { return 0; }
JNIEXPORT void JNICALL Java_com_ibm_workplace_noteswc_NotesNativeCalls_updateLastSWTEventTime(JNIEnv *env, jclass c) { }

/* data streams: the stand-in client has no data to stream */
JNIEXPORT jlong JNICALL Java_com_ibm_workplace_noteswc_NotesNativeCalls_startStreamingData(JNIEnv *env, jclass c, jstring url) { return -1; }
JNIEXPORT jbyteArray JNICALL Java_com_ibm_workplace_noteswc_NotesNativeCalls_readStreamingData(JNIEnv *env, jclass c, jstring url, jint len, jstring suffix) { return NULL; }
JNIEXPORT jlong JNICALL Java_com_ibm_workplace_noteswc_NotesNativeCalls_closeStreamingData(JNIEnv *env, jclass c, jstring url) { return 0; }

/* EML export: the stand-in client holds no messages */
NATIVE(saveasEMLfile)(JNIEnv *env, jclass c, jstring msg, jint html, jstring path, jclass hook, jstring sender, jstring view) { return ERR_NO_WINDOW; }
NATIVE(popupEMLorURLDlg)(JNIEnv *env, jclass c, jclass hook) { return 0; }

/* the windows of the start-up classes (NotesBootstrapGTK) */
#define BOOT(name) JNIEXPORT jint JNICALL Java_com_ibm_workplace_noteswc_linux_NotesBootstrapGTK_##name

BOOT(nativeSetParent)(JNIEnv *env, jclass c, jint child, jint parent)
{
	window_t *win = window(child);
	int old;
	if (win == NULL)
		return 0;
	old = win->parent;
	win->parent = parent;
	return old;
}

BOOT(nativeShowWindow)(JNIEnv *env, jclass c, jint id, jint show)
{
	window_t *win = window(id);
	int was;
	if (win == NULL)
		return 0;
	was = win->visible;
	win->visible = show != 0;
	return was;
}

BOOT(nativeSetFocus)(JNIEnv *env, jclass c, jint id)
{
	return activate(id, 1) == 0 ? id : 0;
}

/* width and height of the window, or -1 for none */
BOOT(nativeWindowSize)(JNIEnv *env, jclass c, jint id, jintArray size)
{
	window_t *win = window(id);
	jint wh[2];
	if (win == NULL)
		return -1;
	wh[0] = win->w;
	wh[1] = win->h;
	(*env)->SetIntArrayRegion(env, size, 0, 2, wh);
	return 0;
}

BOOT(nativeBusy)(JNIEnv *env, jclass c)
{
	return busy;
}
