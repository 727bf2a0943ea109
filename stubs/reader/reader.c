/*
 * Stand-in for the scanner vendor's native `reader` library (JNI), written from its Java callers.
 * Decodes Code 39 rows with Debian's libzbar (its low-level bar/space width decoder) and DataMatrix
 * frames with Debian's libdmtx, and checks VINs: 17 characters of the VIN alphabet, check digit
 * at position 9 and, once setPrefixTable has been given a table (one WMI prefix a line; an empty
 * table checks none), a prefix that it lists.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux reader.c -o libreader.so -ldmtx -lzbar
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <dmtx.h>
#include <zbar.h>

#define DM_TIME_LIMIT_MS 250

static pthread_mutex_t prefix_lock = PTHREAD_MUTEX_INITIALIZER;
static char *prefixes;   /* the prefixes, each NUL-terminated, one after the other */
static int prefix_count;

static int vin_value(char c)
{
    static const char *letters = "ABCDEFGHJKLMNPRSTUVWXYZ";
    static const int values[] = {1,2,3,4,5,6,7,8,1,2,3,4,5,7,9,2,3,4,5,6,7,8,9};
    const char *p;
    if (c >= '0' && c <= '9')
        return c - '0';
    p = c ? strchr(letters, c) : NULL;
    return p ? values[p - letters] : -1;
}

static int has_listed_prefix(const char *vin)
{
    int i, found = 0;
    const char *p;
    pthread_mutex_lock(&prefix_lock);
    if (prefix_count == 0)
        found = 1;
    for (i = 0, p = prefixes; i < prefix_count && !found; i++, p += strlen(p) + 1)
        found = strncmp(vin, p, strlen(p)) == 0;
    pthread_mutex_unlock(&prefix_lock);
    return found;
}

static int is_valid_vin(const char *vin)
{
    static const int weights[] = {8,7,6,5,4,3,2,10,0,9,8,7,6,5,4,3,2};
    int i, v, sum = 0;
    if (vin == NULL || strlen(vin) != 17)
        return 0;
    for (i = 0; i < 17; i++) {
        if ((v = vin_value(vin[i])) < 0)
            return 0;
        sum += v * weights[i];
    }
    if (vin[8] != (sum % 11 == 10 ? 'X' : '0' + sum % 11))
        return 0;
    return has_listed_prefix(vin);
}

/* new VSResult(vin, isValid, null, corners) */
static jobject new_result(JNIEnv *env, const char *vin, jobjectArray corners)
{
    jclass cls = (*env)->FindClass(env, "com/oblato/vehicle/vinscanner/VSResult");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>",
        "(Ljava/lang/String;ZLcom/oblato/vehicle/vinscanner/VSRange;[Lcom/oblato/vehicle/vinscanner/VSPoint;)V");
    jstring text = vin ? (*env)->NewStringUTF(env, vin) : NULL;
    return (*env)->NewObject(env, cls, ctor, text, (jboolean) is_valid_vin(vin), NULL, corners);
}

JNIEXPORT void JNICALL Java_com_oblato_vehicle_vinscanner_NativeVinUtil_setPrefixTable(JNIEnv *env, jclass cls, jstring table)
{
    const char *text = (*env)->GetStringUTFChars(env, table, NULL);
    char *list = malloc(strlen(text) + 1), *out = list;
    const char *p = text;
    int count = 0;
    while (*p) {
        /* a line's prefix: its leading letters and digits (upper-cased) after blanks */
        while (*p == ' ' || *p == '\t')
            p++;
        char *start = out;
        for (; (*p >= '0' && *p <= '9') || (*p >= 'A' && *p <= 'Z') || (*p >= 'a' && *p <= 'z'); p++)
            *out++ = (*p >= 'a') ? *p - 32 : *p;
        if (out > start) {
            *out++ = 0;
            count++;
        }
        while (*p && *p != '\n')
            p++;
        if (*p)
            p++;
    }
    (*env)->ReleaseStringUTFChars(env, table, text);
    pthread_mutex_lock(&prefix_lock);
    free(prefixes);
    prefixes = list;
    prefix_count = count;
    pthread_mutex_unlock(&prefix_lock);
}

/* One binarized row (0 = bar pixel, 255 = space pixel) as run widths into zbar's Code 39 decoder. */
static jobject decode_row(JNIEnv *env, jintArray data, jint width)
{
    jint *px = (*env)->GetIntArrayElements(env, data, NULL);
    zbar_decoder_t *dec = zbar_decoder_create();
    char vin[128] = "";
    int x = 0, run, bar = 0, found = 0;
    zbar_decoder_set_config(dec, 0, ZBAR_CFG_ENABLE, 0);
    zbar_decoder_set_config(dec, ZBAR_CODE39, ZBAR_CFG_ENABLE, 1);
    zbar_decoder_new_scan(dec);
    while (x < width && !found) {
        /* the first run is a space: 0 wide when the row starts on a bar */
        for (run = 0; x < width && (px[x] < 128) == bar; x++)
            run++;
        if (zbar_decode_width(dec, run) == ZBAR_CODE39) {
            strncpy(vin, zbar_decoder_get_data(dec), sizeof(vin) - 1);
            found = is_valid_vin(vin);
        }
        bar = !bar;
    }
    if (bar && !found && zbar_decode_width(dec, 0) == ZBAR_CODE39)
        strncpy(vin, zbar_decoder_get_data(dec), sizeof(vin) - 1);
    zbar_decoder_destroy(dec);
    (*env)->ReleaseIntArrayElements(env, data, px, JNI_ABORT);
    return new_result(env, vin[0] ? vin : NULL, NULL);
}

JNIEXPORT jobject JNICALL Java_com_oblato_vehicle_vinscanner_adaptive_NativeCollectingBarVinReader_decode_1row_1int(JNIEnv *env, jobject self, jintArray data, jint width)
{
    return decode_row(env, data, width);
}

JNIEXPORT jobject JNICALL Java_com_oblato_vehicle_vinscanner_peaks_NativePeaksVinReader_decode_1row_1int(JNIEnv *env, jobject self, jintArray data, jint width)
{
    return decode_row(env, data, width);
}

JNIEXPORT jobject JNICALL Java_com_oblato_vehicle_vinscanner_edgedetect_NativeEdgeDetectVinReader_decode_1row_1int(JNIEnv *env, jobject self, jintArray data, jint width)
{
    return decode_row(env, data, width);
}

/*
 * The luma plane (the first width * height bytes of the frame) through libdmtx. The first region
 * that decodes gives the VIN; its 4 corners in frame pixels. A region that does not decode gives
 * the corners only; no region, no corners.
 */
JNIEXPORT jobject JNICALL Java_com_oblato_vehicle_vinscanner_NativeDataMatrixVinReader_datamatrix_1decode_1int(JNIEnv *env, jobject self, jbyteArray data, jint width, jint height)
{
    static const double unit[4][2] = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
    unsigned char *luma = malloc((size_t) width * height);
    DmtxImage *img;
    DmtxDecode *dec;
    DmtxRegion *reg;
    DmtxMessage *msg;
    DmtxTime timeout;
    DmtxVector2 pts[4];
    char vin[128] = "";
    int i, ncorners = 0, found = 0;
    jclass pointCls = (*env)->FindClass(env, "com/oblato/vehicle/vinscanner/VSPoint");
    jmethodID pointCtor = (*env)->GetMethodID(env, pointCls, "<init>", "(II)V");
    jobjectArray corners;

    (*env)->GetByteArrayRegion(env, data, 0, width * height, (jbyte *) luma);
    img = dmtxImageCreate(luma, width, height, DmtxPack8bppK);
    dec = dmtxDecodeCreate(img, 1);
    timeout = dmtxTimeAdd(dmtxTimeNow(), DM_TIME_LIMIT_MS);
    while (!found && (reg = dmtxRegionFindNext(dec, &timeout)) != NULL) {
        for (i = 0; i < 4; i++) {
            pts[i].X = unit[i][0];
            pts[i].Y = unit[i][1];
            dmtxMatrix3VMultiplyBy(&pts[i], reg->fit2raw);
        }
        ncorners = 4;
        if ((msg = dmtxDecodeMatrixRegion(dec, reg, DmtxUndefined)) != NULL) {
            for (i = 0; i < (int) msg->outputIdx && i < (int) sizeof(vin) - 1; i++)
                vin[i] = (msg->output[i] >= 32 && msg->output[i] < 127) ? msg->output[i] : '?';
            vin[i] = 0;
            found = 1;
            dmtxMessageDestroy(&msg);
        }
        dmtxRegionDestroy(&reg);
    }
    dmtxDecodeDestroy(&dec);
    dmtxImageDestroy(&img);
    free(luma);

    corners = (*env)->NewObjectArray(env, ncorners, pointCls, NULL);
    for (i = 0; i < ncorners; i++) /* libdmtx's y axis points up */
        (*env)->SetObjectArrayElement(env, corners, i, (*env)->NewObject(env, pointCls, pointCtor,
            (jint) (pts[i].X + 0.5), (jint) (height - 1 - pts[i].Y + 0.5)));
    return new_result(env, found ? vin : NULL, corners);
}
