/*
 * Stand-in for the Windows host: the native library WinRegUtil behind Win32APIRegistryKey.
 * Registry values are kept as "root<TAB>key path<TAB>value name<TAB>value" lines in a plain text
 * file named by the WINREG_FILE environment variable, by default ~/.dietcalendar-registry, so that
 * they last from run to run. Only the natives that the program calls are here. The licence serial
 * number SN is never read or written.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define LINE_MAX_LEN 4096

static const char *registryFile(char *buf, size_t n) {
    const char *f = getenv("WINREG_FILE");
    if (f != NULL && *f != '\0') return f;
    snprintf(buf, n, "%s/.dietcalendar-registry", getenv("HOME") ? getenv("HOME") : ".");
    return buf;
}

static void throwRegistry(JNIEnv *env, const char *why) {
    jclass c = (*env)->FindClass(env, "Win32APIRegistryKeyException");
    if (c != NULL) (*env)->ThrowNew(env, c, why);
}

/* "root<TAB>path<TAB>name<TAB>" of this key object's value, or NULL for the serial number */
static char *valuePrefix(JNIEnv *env, jobject self, jstring key) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jint root = (*env)->GetIntField(env, self, (*env)->GetFieldID(env, cls, "root", "I"));
    jstring jpath = (jstring)(*env)->GetObjectField(env, self,
                        (*env)->GetFieldID(env, cls, "path", "Ljava/lang/String;"));
    const char *path = jpath ? (*env)->GetStringUTFChars(env, jpath, NULL) : "";
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    char *prefix = NULL;
    if (strcmp(name, "SN") != 0) {
        prefix = malloc(strlen(path) + strlen(name) + 16);
        sprintf(prefix, "%d\t%s\t%s\t", (int)root, path, name);
    }
    (*env)->ReleaseStringUTFChars(env, key, name);
    if (jpath) (*env)->ReleaseStringUTFChars(env, jpath, path);
    return prefix;
}

JNIEXPORT jobject JNICALL Java_Win32APIRegistryKey_getValue(JNIEnv *env, jobject self, jstring key) {
    char buf[LINE_MAX_LEN], line[LINE_MAX_LEN];
    char *prefix = valuePrefix(env, self, key);
    FILE *f = prefix ? fopen(registryFile(buf, sizeof buf), "r") : NULL;
    jstring value = NULL;
    while (f != NULL && value == NULL && fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, prefix, strlen(prefix)) != 0) continue;
        line[strcspn(line, "\r\n")] = '\0';
        value = (*env)->NewStringUTF(env, line + strlen(prefix));
    }
    if (f != NULL) fclose(f);
    free(prefix);
    if (value == NULL) throwRegistry(env, "no such value");
    return value;
}

JNIEXPORT void JNICALL Java_Win32APIRegistryKey_setValue(JNIEnv *env, jobject self, jstring key, jobject value) {
    char buf[LINE_MAX_LEN], tmp[LINE_MAX_LEN + 8], line[LINE_MAX_LEN];
    char *prefix = valuePrefix(env, self, key);
    if (prefix == NULL || value == NULL) {
        free(prefix);
        throwRegistry(env, "value not written");
        return;
    }
    const char *fn = registryFile(buf, sizeof buf);
    snprintf(tmp, sizeof tmp, "%s.new", fn);
    FILE *in = fopen(fn, "r"), *out = fopen(tmp, "w");
    if (out == NULL) {
        if (in != NULL) fclose(in);
        free(prefix);
        throwRegistry(env, "registry file not writable");
        return;
    }
    while (in != NULL && fgets(line, sizeof line, in) != NULL)
        if (strncmp(line, prefix, strlen(prefix)) != 0) fputs(line, out);
    if (in != NULL) fclose(in);
    jstring s = (jstring)(*env)->CallObjectMethod(env, value,
                    (*env)->GetMethodID(env, (*env)->GetObjectClass(env, value), "toString", "()Ljava/lang/String;"));
    const char *v = (*env)->GetStringUTFChars(env, s, NULL);
    fprintf(out, "%s%s\n", prefix, v);
    (*env)->ReleaseStringUTFChars(env, s, v);
    fclose(out);
    rename(tmp, fn);
    free(prefix);
}

/* A name is held by a write lock on "<registry file>.<name>.lock" for the life of the process. */
JNIEXPORT jboolean JNICALL Java_Win32APIRegistryKey_hasInstance(JNIEnv *env, jobject self, jstring name) {
    static int held = -1;
    char buf[LINE_MAX_LEN], fn[LINE_MAX_LEN + 256];
    if (held >= 0) return JNI_FALSE;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    snprintf(fn, sizeof fn, "%s.%s.lock", registryFile(buf, sizeof buf), n);
    (*env)->ReleaseStringUTFChars(env, name, n);
    int fd = open(fn, O_RDWR | O_CREAT, 0644);
    struct flock lk = { .l_type = F_WRLCK, .l_whence = SEEK_SET };
    if (fd < 0) return JNI_FALSE;
    if (fcntl(fd, F_SETLK, &lk) != 0) {
        close(fd);
        return JNI_TRUE;
    }
    held = fd;
    return JNI_FALSE;
}

/* On Windows this closed the splash window that the launcher showed; no splash window exists here. */
JNIEXPORT void JNICALL Java_Win32APIRegistryKey_signalEvent(JNIEnv *env, jobject self, jstring name) {
}
