/*
 * Stand-in for the vendor's libsynergy: the natives of org.obnedor.injection.Injection that the
 * updater calls, on the scanner line. One line is open at a time. SerialPortopenFile downloads a
 * firmware file to a 1D reader: ESC "FW" and the decimal length, CR, then the file's bytes; the
 * reader answers ACK once it has stored them. GetProgress reads the download's progress in percent.
 */
#include <jni.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

#include "line.h"

#define ACK 0x06
#define CHUNK 1024
#define STORE_TIMEOUT_MS 10000

static int line_fd = -1;
static volatile int progress;

static int write_all(const void *data, size_t len)
{
    const char *p = data;

    while (len > 0) {
        ssize_t n = write(line_fd, p, len);
        if (n < 0)
            return -1;
        p += n;
        len -= n;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_org_obnedor_injection_Injection_SerialPortopen(JNIEnv *env, jclass cls,
        jstring path, jint baud, jint data_bits, jint stop_bits, jint parity, jint flow, jint debug)
{
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = line_open(name, 0, baud, data_bits, stop_bits, parity, flow);

    (*env)->ReleaseStringUTFChars(env, path, name);
    if (fd < 0)
        return -1;
    if (line_fd >= 0)
        close(line_fd);
    line_fd = fd;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_obnedor_injection_Injection_setspeed(JNIEnv *env, jclass cls,
        jint baud, jint data_bits, jint stop_bits, jint parity, jint flow, jint wait)
{
    if (line_fd < 0)
        return -1;
    return line_setup(line_fd, baud, data_bits, stop_bits, parity, flow);
}

JNIEXPORT jint JNICALL Java_org_obnedor_injection_Injection_SerialPortwrite(JNIEnv *env, jclass cls,
        jbyteArray data)
{
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes;
    int ret;

    if (line_fd < 0)
        return -1;
    bytes = (*env)->GetByteArrayElements(env, data, NULL);
    ret = write_all(bytes, len) == 0 ? len : -1;
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return ret;
}

JNIEXPORT jint JNICALL Java_org_obnedor_injection_Injection_SerialPortread(JNIEnv *env, jclass cls,
        jbyteArray data, jint len)
{
    struct pollfd p = {line_fd, POLLIN, 0};
    jbyte buf[4096];
    ssize_t n;

    if (line_fd < 0 || len <= 0)
        return -1;
    if (len > (jint) sizeof(buf))
        len = sizeof(buf);
    if (poll(&p, 1, 1000) <= 0)
        return -1;
    n = read(line_fd, buf, len);
    if (n > 0)
        (*env)->SetByteArrayRegion(env, data, 0, n, buf);
    return n;
}

JNIEXPORT jint JNICALL Java_org_obnedor_injection_Injection_SerialPortclose(JNIEnv *env, jclass cls)
{
    if (line_fd < 0)
        return -1;
    close(line_fd);
    line_fd = -1;
    return 0;
}

/* Returns 0 only when the reader took the whole file. */
JNIEXPORT jint JNICALL Java_org_obnedor_injection_Injection_SerialPortopenFile(JNIEnv *env, jclass cls,
        jstring path)
{
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(name, "rb");
    char *image = NULL, header[32];
    long size = -1, sent;
    struct pollfd p = {line_fd, POLLIN, 0};
    unsigned char answer = 0;
    int ret = -1;

    (*env)->ReleaseStringUTFChars(env, path, name);
    progress = 0;
    if (f != NULL && fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) >= 0) {
        rewind(f);
        image = malloc(size + 1);
        if (image == NULL || fread(image, 1, size, f) != (size_t) size)
            size = -1;
    }
    if (f != NULL)
        fclose(f);
    if (size < 0 || line_fd < 0) {
        free(image);
        return -1;
    }
    tcflush(line_fd, TCIFLUSH);
    snprintf(header, sizeof(header), "\033FW%ld\r", size);
    if (write_all(header, strlen(header)) == 0) {
        for (sent = 0; sent < size; sent += CHUNK) {
            long n = size - sent < CHUNK ? size - sent : CHUNK;
            if (write_all(image + sent, n) != 0)
                break;
            progress = (int) ((sent + n) * 99 / size);
        }
        if (sent >= size && poll(&p, 1, STORE_TIMEOUT_MS) > 0 && read(line_fd, &answer, 1) == 1
                && answer == ACK) {
            progress = 100;
            ret = 0;
        }
    }
    free(image);
    return ret;
}

JNIEXPORT jint JNICALL Java_org_obnedor_injection_Injection_GetProgress(JNIEnv *env, jclass cls)
{
    return progress;
}
