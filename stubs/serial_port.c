/*
 * Stand-in for the device's libserial_port, the JNI side of android_serialport_api.SerialPort.
 * open() returns a FileDescriptor for the opened, raw, speed-set line, or null when the path does
 * not open; close() closes the descriptor held in the object's mFd.
 */
#include <jni.h>
#include <unistd.h>

#include "line.h"

JNIEXPORT jobject JNICALL Java_android_1serialport_1api_SerialPort_open(JNIEnv *env, jclass cls,
        jstring path, jint baudrate, jint flags)
{
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = line_open(name, flags, baudrate, 8, 1, 0, 0);
    jclass fdClass;
    jobject fdObject;

    (*env)->ReleaseStringUTFChars(env, path, name);
    if (fd < 0)
        return NULL;
    fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    fdObject = (*env)->NewObject(env, fdClass, (*env)->GetMethodID(env, fdClass, "<init>", "()V"));
    (*env)->SetIntField(env, fdObject, (*env)->GetFieldID(env, fdClass, "fd", "I"), fd);
    return fdObject;
}

JNIEXPORT void JNICALL Java_android_1serialport_1api_SerialPort_close(JNIEnv *env, jobject thiz)
{
    jclass portClass = (*env)->GetObjectClass(env, thiz);
    jobject fdObject = (*env)->GetObjectField(env, thiz,
            (*env)->GetFieldID(env, portClass, "mFd", "Ljava/io/FileDescriptor;"));
    jfieldID fdField;
    int fd;

    if (fdObject == NULL)
        return;
    fdField = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fdObject), "fd", "I");
    fd = (*env)->GetIntField(env, fdObject, fdField);
    /* The streams may have closed it already, which leaves -1. */
    if (fd >= 0) {
        close(fd);
        (*env)->SetIntField(env, fdObject, fdField, -1);
    }
}
