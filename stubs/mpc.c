/*
 * Stand-in for the IP camera and its native client library (libmpc.so). Not the real library:
 * it serves one simulated camera so that the app's native calls run on this machine.
 *
 *   MPC_DEVICE="ID:password"           the camera on the network (unset: no camera answers)
 *   MPC_WIFI="ssid:password,..."       the Wi-Fi networks the camera sees, with their passwords
 *   MPC_LOG=path                       one line per call is appended there (stderr when unset)
 *
 * A connected camera streams about 5 I420 frames a second (level 1: 1280x720, 2: 640x480,
 * 3: 320x240) into the buffers given to connect, and while its sound is on, 200 ms of an 8 kHz
 * 16-bit mono tone a frame; each goes to play.data_coming. Connecting takes half a second, as
 * over a network.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define AUDIO_BYTES 3200

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject play_obj;                       /* global ref kept by setJNIEnv */
static jmethodID mid_dev_status, mid_data_coming, mid_array;
static jobject buf_y, buf_u, buf_v, buf_audio, buf_talk;
static jint len_y, len_u, len_v, len_audio, len_talk;
static char session[64];                       /* connected camera's ID, "" when none */
static int level, audio_on, talk_on, streaming;
static long talk_total;
static pthread_t stream_thread;
static char wifi_ssid[64], wifi_pwd[64];        /* the camera's network, kept for the process */

static void mpc_log(const char *fmt, ...)
{
    const char *path = getenv("MPC_LOG");
    FILE *f = path ? fopen(path, "a") : NULL;
    va_list ap;
    va_start(ap, fmt);
    vfprintf(f ? f : stderr, fmt, ap);
    va_end(ap);
    fputc('\n', f ? f : stderr);
    if (f)
        fclose(f);
}

/* 1 when MPC_DEVICE names this ID; *pwd_ok tells whether pwd is its password. */
static int camera_is(const char *id, const char *pwd, int *pwd_ok)
{
    const char *dev = getenv("MPC_DEVICE");
    const char *colon = dev ? strchr(dev, ':') : NULL;
    if (!colon || strlen(id) != (size_t)(colon - dev) || strncmp(dev, id, colon - dev) != 0)
        return 0;
    if (pwd_ok)
        *pwd_ok = pwd && strcmp(colon + 1, pwd) == 0;
    return 1;
}

/* The index'th "ssid:password" of MPC_WIFI; 0 when there is none. */
static int wifi_network(int index, char *ssid, char *pwd)
{
    const char *p = getenv("MPC_WIFI");
    for (int i = 0; p && *p; i++) {
        const char *end = strchr(p, ','), *colon = strchr(p, ':');
        size_t n = end ? (size_t)(end - p) : strlen(p);
        if (i == index) {
            size_t s = colon && colon < p + n ? (size_t)(colon - p) : n;
            snprintf(ssid, 64, "%.*s", (int)s, p);
            snprintf(pwd, 64, "%.*s", (int)(s < n ? n - s - 1 : 0), p + s + 1);
            return 1;
        }
        p = end ? end + 1 : NULL;
    }
    return 0;
}

static int is_session(JNIEnv *env, jstring jid, const char **id)
{
    *id = (*env)->GetStringUTFChars(env, jid, NULL);
    pthread_mutex_lock(&lock);
    int ok = session[0] && strcmp(session, *id) == 0;
    pthread_mutex_unlock(&lock);
    return ok;
}

static void check(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* Copies len bytes into the heap ByteBuffer's array, within its capacity cap. */
static void put_bytes(JNIEnv *env, jobject buffer, jint cap, const void *data, jint len)
{
    jbyteArray array = (*env)->CallObjectMethod(env, buffer, mid_array);
    check(env);
    if (array) {
        (*env)->SetByteArrayRegion(env, array, 0, len < cap ? len : cap, data);
        (*env)->DeleteLocalRef(env, array);
    }
}

static void *stream(void *arg)
{
    JNIEnv *env;
    unsigned char *frame = malloc(1280 * 720 * 3 / 2);
    short tone[AUDIO_BYTES / 2];
    (*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL);
    for (int n = 0; ; n++) {
        pthread_mutex_lock(&lock);
        int go = streaming, lv = level, sound = audio_on;
        jobject obj = go && play_obj ? (*env)->NewLocalRef(env, play_obj) : NULL;
        pthread_mutex_unlock(&lock);
        if (!go)
            break;
        int w = lv == 3 ? 320 : lv == 2 ? 640 : 1280, h = lv == 3 ? 240 : lv == 2 ? 480 : 720;
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++)
                frame[j * w + i] = (unsigned char)(i + j + n * 8);
        memset(frame + w * h, 128 + (n % 32), w * h / 4);
        memset(frame + w * h * 5 / 4, 128 - (n % 32), w * h / 4);
        put_bytes(env, buf_y, len_y, frame, w * h);
        put_bytes(env, buf_u, len_u, frame + w * h, w * h / 4);
        put_bytes(env, buf_v, len_v, frame + w * h * 5 / 4, w * h / 4);
        if (obj) {
            (*env)->CallVoidMethod(env, obj, mid_data_coming, 1, w * h, 0, 0, 0, w, h);
            check(env);
        }
        if (sound) {
            for (int i = 0; i < AUDIO_BYTES / 2; i++)
                tone[i] = (short)(8000 * sin(2 * M_PI * 440 * (n * (AUDIO_BYTES / 2) + i) / 8000.0));
            put_bytes(env, buf_audio, len_audio, tone, AUDIO_BYTES);
            if (obj) {
                (*env)->CallVoidMethod(env, obj, mid_data_coming, 2, AUDIO_BYTES, 0, 0, 0, w, h);
                check(env);
            }
        }
        if (obj)
            (*env)->DeleteLocalRef(env, obj);
        usleep(200000);
    }
    free(frame);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

/* Ends the session and its stream; the talk buffer is kept until the next start_talk. */
static void end_session(JNIEnv *env)
{
    pthread_mutex_lock(&lock);
    int was = streaming;
    streaming = 0;
    session[0] = 0;
    audio_on = talk_on = 0;
    pthread_mutex_unlock(&lock);
    if (was)
        pthread_join(stream_thread, NULL);
    jobject *refs[] = { &buf_y, &buf_u, &buf_v, &buf_audio };
    for (int i = 0; i < 4; i++) {
        if (*refs[i])
            (*env)->DeleteGlobalRef(env, *refs[i]);
        *refs[i] = NULL;
    }
}

static void status(JNIEnv *env, jint s)
{
    if (play_obj) {
        (*env)->CallVoidMethod(env, play_obj, mid_dev_status, 0, s);
        check(env);
    }
}

JNIEXPORT void JNICALL Java_com_example_ipcui_SplashScreen_mpclient_1init(JNIEnv *env, jobject thiz)
{
    (*env)->GetJavaVM(env, &jvm);
    mpc_log("init");
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_SplashScreen_search(JNIEnv *env, jobject thiz)
{
    int found = getenv("MPC_DEVICE") != NULL;
    mpc_log("search %d camera(s)", found);
    return found;
}

JNIEXPORT void JNICALL Java_com_example_ipcui_MainActivity_mpclient_1exit(JNIEnv *env, jobject thiz)
{
    end_session(env);
    mpc_log("exit");
}

JNIEXPORT void JNICALL Java_com_example_ipcui_play_setJNIEnv(JNIEnv *env, jobject thiz)
{
    (*env)->GetJavaVM(env, &jvm);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jclass bb = (*env)->FindClass(env, "java/nio/ByteBuffer");
    pthread_mutex_lock(&lock);
    if (play_obj)
        (*env)->DeleteGlobalRef(env, play_obj);
    play_obj = (*env)->NewGlobalRef(env, thiz);
    mid_dev_status = (*env)->GetMethodID(env, cls, "dev_status", "(II)V");
    mid_data_coming = (*env)->GetMethodID(env, cls, "data_coming", "(IIIIIII)V");
    mid_array = (*env)->GetMethodID(env, bb, "array", "()[B");
    pthread_mutex_unlock(&lock);
    mpc_log("setJNIEnv");
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_play_psmpc_1connect_1dev(JNIEnv *env, jobject thiz,
        jstring jid, jstring jpwd, jint lv, jobject y, jint ylen, jobject u, jint ulen,
        jobject v, jint vlen, jobject audio, jint alen)
{
    const char *id = (*env)->GetStringUTFChars(env, jid, NULL);
    const char *pwd = (*env)->GetStringUTFChars(env, jpwd, NULL);
    int pwd_ok = 0, result = 0;
    usleep(500000);
    end_session(env);
    if (!camera_is(id, pwd, &pwd_ok)) {
        mpc_log("connect %s offline", id);
        result = 7;
    } else if (!pwd_ok) {
        mpc_log("connect %s wrong password", id);
        result = 3;
    }
    if (result) {
        status(env, result);
    } else {
        buf_y = (*env)->NewGlobalRef(env, y);
        buf_u = (*env)->NewGlobalRef(env, u);
        buf_v = (*env)->NewGlobalRef(env, v);
        buf_audio = (*env)->NewGlobalRef(env, audio);
        len_y = ylen, len_u = ulen, len_v = vlen, len_audio = alen;
        pthread_mutex_lock(&lock);
        snprintf(session, sizeof session, "%s", id);
        level = lv;
        streaming = 1;
        pthread_mutex_unlock(&lock);
        mpc_log("connect %s ok level %d", id, lv);
        status(env, 0);
        status(env, 2);
        pthread_create(&stream_thread, NULL, stream, NULL);
    }
    (*env)->ReleaseStringUTFChars(env, jid, id);
    (*env)->ReleaseStringUTFChars(env, jpwd, pwd);
    return result;
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_play_psmpc_1disconnect_1dev(JNIEnv *env, jobject thiz, jstring jid)
{
    const char *id;
    int ok = is_session(env, jid, &id);
    if (ok)
        end_session(env);
    mpc_log("disconnect %s %s", id, ok ? "ok" : "not connected");
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_play_psmpc_1set_1video_1level(JNIEnv *env, jobject thiz, jstring jid, jint lv)
{
    const char *id;
    int ok = is_session(env, jid, &id) && lv >= 1 && lv <= 3;
    if (ok)
        level = lv;
    mpc_log("level %s %d%s", id, lv, ok ? "" : " refused");
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_play_psmpc_1ptz_1control(JNIEnv *env, jobject thiz, jstring jid, jint dir)
{
    static const char *names[] = { "?", "up", "down", "left", "right" };
    const char *id;
    int ok = is_session(env, jid, &id) && dir >= 1 && dir <= 4;
    mpc_log("ptz %s %s%s", id, names[dir >= 1 && dir <= 4 ? dir : 0], ok ? "" : " refused");
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return ok ? 0 : -1;
}

static jint set_audio(JNIEnv *env, jstring jid, int on)
{
    const char *id;
    int ok = is_session(env, jid, &id);
    if (ok)
        audio_on = on;
    mpc_log("audio %s %s%s", id, on ? "on" : "off", ok ? "" : " refused");
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_play_psmpc_1start_1audio(JNIEnv *env, jobject thiz, jstring jid)
{
    return set_audio(env, jid, 1);
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_play_psmpc_1stop_1audio(JNIEnv *env, jobject thiz, jstring jid)
{
    return set_audio(env, jid, 0);
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_play_psmpc_1start_1talk(JNIEnv *env, jobject thiz, jstring jid, jobject buffer, jint len)
{
    const char *id;
    int ok = is_session(env, jid, &id);
    if (ok) {
        pthread_mutex_lock(&lock);
        if (buf_talk)
            (*env)->DeleteGlobalRef(env, buf_talk);
        buf_talk = (*env)->NewGlobalRef(env, buffer);
        len_talk = len;
        talk_on = 1;
        talk_total = 0;
        pthread_mutex_unlock(&lock);
    }
    mpc_log("talk %s open%s", id, ok ? "" : " refused");
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_play_psmpc_1process_1talk(JNIEnv *env, jobject thiz, jstring jid, jint len)
{
    const char *id;
    int ok = is_session(env, jid, &id) && talk_on && len >= 0 && len <= len_talk;
    if (ok) {
        jbyte *heard = malloc(len ? len : 1);
        pthread_mutex_lock(&lock);
        jbyteArray array = (*env)->CallObjectMethod(env, buf_talk, mid_array);
        check(env);
        (*env)->GetByteArrayRegion(env, array, 0, len, heard);
        check(env);
        talk_total += len;
        mpc_log("talk %s %d bytes (total %ld)", id, len, talk_total);
        pthread_mutex_unlock(&lock);
        free(heard);
    } else {
        mpc_log("talk %s %d bytes refused", id, len);
    }
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_play_psmpc_1stop_1talk(JNIEnv *env, jobject thiz, jstring jid)
{
    const char *id;
    int ok = is_session(env, jid, &id) && talk_on;
    if (ok)
        talk_on = 0;
    mpc_log("talk %s closed%s", id, ok ? "" : " refused");
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return ok ? 0 : -1;
}

static void set_string(JNIEnv *env, jobject obj, jclass cls, const char *field, const char *value)
{
    jfieldID fid = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
    jstring s = value ? (*env)->NewStringUTF(env, value) : NULL;
    (*env)->SetObjectField(env, obj, fid, s);
    if (s)
        (*env)->DeleteLocalRef(env, s);
}

static void set_int(JNIEnv *env, jobject obj, jclass cls, const char *field, jint value)
{
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, field, "I"), value);
}

JNIEXPORT jobjectArray JNICALL Java_com_example_ipcui_wifi_psmpc_1scan_1wifi(JNIEnv *env, jobject thiz, jstring jid)
{
    const char *id = (*env)->GetStringUTFChars(env, jid, NULL);
    char ssid[64], pwd[64], mac[18];
    jobjectArray result = NULL;
    if (camera_is(id, NULL, NULL)) {
        int n = 0;
        while (wifi_network(n, ssid, pwd))
            n++;
        jclass cls = (*env)->FindClass(env, "com/example/ipcui/WIFI_Info");
        jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
        result = (*env)->NewObjectArray(env, n, cls, NULL);
        for (int i = 0; i < n; i++) {
            wifi_network(i, ssid, pwd);
            jobject info = (*env)->NewObject(env, cls, init);
            snprintf(mac, sizeof mac, "00:11:22:33:44:%02x", i & 0xff);
            set_string(env, info, cls, "ssid", ssid);
            set_string(env, info, cls, "mac_addr", mac);
            set_int(env, info, cls, "signal_value", 90 - 10 * i);
            set_int(env, info, cls, "auth_flag", 1);
            set_int(env, info, cls, "auth_type", 1);
            (*env)->SetObjectArrayElement(env, result, i, info);
            (*env)->DeleteLocalRef(env, info);
        }
        mpc_log("scan %s %d network(s)", id, n);
    } else {
        mpc_log("scan %s offline", id);
    }
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return result;
}

JNIEXPORT jint JNICALL Java_com_example_ipcui_wifi_psmpc_1wifi_1param(JNIEnv *env, jobject thiz, jstring jid, jint flag, jobject info)
{
    const char *id = (*env)->GetStringUTFChars(env, jid, NULL);
    jclass cls = (*env)->GetObjectClass(env, info);
    char ssid[64], pwd[64];
    int result = -1;
    if (!camera_is(id, NULL, NULL)) {
        mpc_log("wifi %s offline", id);
    } else if (flag == 1) {
        pthread_mutex_lock(&lock);
        set_string(env, info, cls, "ssid", wifi_ssid[0] ? wifi_ssid : NULL);
        set_string(env, info, cls, "password", wifi_ssid[0] ? wifi_pwd : NULL);
        mpc_log("wifi %s on %s", id, wifi_ssid[0] ? wifi_ssid : "none");
        pthread_mutex_unlock(&lock);
        result = 0;
    } else if (flag == 2) {
        jstring js = (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, cls, "ssid", "Ljava/lang/String;"));
        jstring jp = (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, cls, "password", "Ljava/lang/String;"));
        const char *want = js ? (*env)->GetStringUTFChars(env, js, NULL) : "";
        const char *given = jp ? (*env)->GetStringUTFChars(env, jp, NULL) : "";
        for (int i = 0; result && wifi_network(i, ssid, pwd); i++) {
            if (strcmp(ssid, want) == 0 && strcmp(pwd, given) == 0) {
                pthread_mutex_lock(&lock);
                snprintf(wifi_ssid, sizeof wifi_ssid, "%s", ssid);
                snprintf(wifi_pwd, sizeof wifi_pwd, "%s", pwd);
                pthread_mutex_unlock(&lock);
                result = 0;
            }
        }
        mpc_log("wifi %s %s %s", id, result ? "refused" : "joined", want);
        if (js)
            (*env)->ReleaseStringUTFChars(env, js, want);
        if (jp)
            (*env)->ReleaseStringUTFChars(env, jp, given);
    }
    (*env)->ReleaseStringUTFChars(env, jid, id);
    return result;
}
