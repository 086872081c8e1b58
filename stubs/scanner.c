/*
 * Stand-in for the scanner module (a device): plays the barcode reader on a pseudo-terminal whose
 * slave is linked at /dev/any_scanner and /dev/ttyHSL2, the nodes the host opens. It keeps the
 * slave open, prints "ready" once the links stand, and removes them when it stops (on SIGTERM,
 * SIGINT or the end of its standard input).
 *
 *   scanner --version V [--scan ID:HEX]... [--image PATH] [--log PATH]
 *
 * V is the firmware version it reports; each --scan is a barcode in front of it (its code id
 * character and its data in hex), sent in turn at each trigger press; PATH for --image receives
 * each firmware image it is sent; --log gets one line for each frame it receives, after the speed
 * the host's line is set to.
 *
 * The line, host to reader:
 *   ESC command CR      ACK, or NAK when the command holds a character the reader does not know;
 *                       none in update mode, which the first 2D packet starts and "EB", or the
 *                       first command after the end packet (the reader has restarted), ends.
 *                       "[VER" is answered with the version and CR, "Z" (trigger) with ACK and
 *                       the next scan: its code id, its length in eight decimal digits, its data.
 *   ESC FW n CR, n bytes  a 1D firmware image; ACK once stored.
 *   2D packet           index (from 8) and length, two bytes each low first, the data, and the
 *                       16-bit sum of the data low first: ACK when the sum holds, else NAK.
 *   "ED" and zeros      the end packet: the packets' data is written as the image, then "BEFE".
 *   "EB" and zeros      leaves update mode: ACK.
 * Frames are told apart by their layout. A packet whose index is ESC + 256 * CR, which only a
 * firmware of more than 27 MB reaches, would be taken for an empty command.
 */
#define _GNU_SOURCE
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <signal.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

#define ESC 0x1b
#define CR 0x0d
#define ACK 0x06
#define NAK 0x15
#define END_PACKET 8198
#define MAX_COMMAND 256
/* Writing an image to its flash takes the reader a while; it answers once done. */
#define FLASH_WRITE_US 200000

static const char *links[] = {"/dev/any_scanner", "/dev/ttyHSL2"};
static volatile sig_atomic_t stopping;

static int master = -1, slave_fd = -1;
static int update_mode;                 /* 2 once the image is written: the next command ends it */
static const char *version = "", *image_path, *log_path;
static char **scans;
static int scan_count, next_scan;

static unsigned char *in;               /* bytes received and not yet taken as a frame */
static size_t in_len, in_cap;
static unsigned char *image;            /* the 2D packets' data, placed by index */
static size_t image_len;
static long fw_left = -1;               /* bytes of a 1D image still to come */
static unsigned char *fw;
static size_t fw_len;

static void on_signal(int sig)
{
    stopping = 1;
}

static void log_frame(const char *fmt, ...)
{
    va_list args;
    FILE *f;

    struct termios t;

    if (log_path == NULL || (f = fopen(log_path, "a")) == NULL)
        return;
    if (tcgetattr(slave_fd, &t) == 0)
        fprintf(f, "%s ", cfgetospeed(&t) == B115200 ? "115200" : cfgetospeed(&t) == B9600 ? "9600" : "other");
    va_start(args, fmt);
    vfprintf(f, fmt, args);
    va_end(args);
    fputc('\n', f);
    fclose(f);
}

static void reply(const void *data, size_t len)
{
    const char *p = data;

    while (len > 0) {
        ssize_t n = write(master, p, len);
        if (n < 0 && errno != EINTR && errno != EAGAIN)
            return;
        if (n > 0) {
            p += n;
            len -= n;
        }
    }
}

static void reply_byte(unsigned char b)
{
    reply(&b, 1);
}

static void save_image(const unsigned char *data, size_t len)
{
    FILE *f;

    if (image_path == NULL || (f = fopen(image_path, "wb")) == NULL)
        return;
    fwrite(data, 1, len, f);
    fclose(f);
}

static int hex_value(char c)
{
    if (c >= '0' && c <= '9')
        return c - '0';
    if (c >= 'a' && c <= 'f')
        return c - 'a' + 10;
    if (c >= 'A' && c <= 'F')
        return c - 'A' + 10;
    return -1;
}

/* Sends the next scan: code id, eight decimal digits of length, data. */
static void send_scan(void)
{
    const char *s, *hex;
    char digits[9];
    unsigned char frame[9 + 4096];
    size_t len = 0;

    if (next_scan >= scan_count)
        return;
    s = scans[next_scan++];
    frame[0] = s[0];
    for (hex = s + 2; hex[0] && hex[1] && len < 4096; hex += 2) {
        int hi = hex_value(hex[0]), lo = hex_value(hex[1]);
        if (hi < 0 || lo < 0)
            break;
        frame[9 + len++] = hi << 4 | lo;
    }
    snprintf(digits, sizeof(digits), "%08zu", len);
    memcpy(frame + 1, digits, 8);
    reply(frame, 9 + len);
}

static void run_command(const char *cmd)
{
    const char *c;

    log_frame("CMD %s", cmd);
    if (update_mode) {
        if (update_mode == 2)
            update_mode = 0;
        return;
    }
    for (c = cmd; *c; c++) {
        if (!((*c >= 'A' && *c <= 'Z') || (*c >= '0' && *c <= '9') || *c == '$' || *c == '[')) {
            reply_byte(NAK);
            return;
        }
    }
    if (strcmp(cmd, "[VER") == 0) {
        reply(version, strlen(version));
        reply_byte(CR);
    } else if (strncmp(cmd, "FW", 2) == 0 && cmd[2] != '\0' && strspn(cmd + 2, "0123456789") == strlen(cmd + 2)) {
        fw_left = atol(cmd + 2);
        fw_len = 0;
        fw = realloc(fw, fw_left + 1);
    } else {
        reply_byte(ACK);
        if (strcmp(cmd, "Z") == 0)
            send_scan();
    }
}

static void run_packet(const unsigned char *p, size_t len)
{
    size_t index = p[0] | p[1] << 8, i, offset;
    unsigned int sum = 0;

    for (i = 0; i < len; i++)
        sum += p[4 + i];
    if ((sum & 0xffff) != (unsigned int) (p[4 + len] | p[5 + len] << 8)) {
        log_frame("PKT %zu %zu BAD", index, len);
        reply_byte(NAK);
        return;
    }
    log_frame("PKT %zu %zu", index, len);
    update_mode = 1;
    offset = (index - 8) * len;
    if (offset + len > image_len) {
        image = realloc(image, offset + len);
        memset(image + image_len, 0, offset + len - image_len);
        image_len = offset + len;
    }
    memcpy(image + offset, p + 4, len);
    reply_byte(ACK);
}

/* Takes one frame from the start of the input; returns the bytes used, 0 to wait for more. */
static size_t take_frame(void)
{
    size_t i, len;

    if (fw_left >= 0) {
        len = in_len < (size_t) fw_left ? in_len : (size_t) fw_left;
        memcpy(fw + fw_len, in, len);
        fw_len += len;
        fw_left -= len;
        if (fw_left == 0) {
            log_frame("FW %zu", fw_len);
            save_image(fw, fw_len);
            fw_left = -1;
            reply_byte(ACK);
        }
        return len;
    }
    if (in[0] == ESC) {
        /* A command is printable text up to CR; anything else after ESC is a packet's header. */
        for (i = 1; i < in_len && i <= MAX_COMMAND; i++) {
            if (in[i] == CR) {
                char cmd[MAX_COMMAND + 1];
                memcpy(cmd, in + 1, i - 1);
                cmd[i - 1] = '\0';
                run_command(cmd);
                return i + 1;
            }
            if (in[i] < 0x20 || in[i] > 0x7e)
                break;
        }
        if (i == in_len)
            return 0;
    }
    if (in_len < 4)
        return 0;
    if (in[0] == 'E' && (in[1] == 'D' || in[1] == 'B') && in[2] == 0 && in[3] == 0) {
        if (in_len < END_PACKET)
            return 0;
        if (in[1] == 'D') {
            log_frame("END %zu", image_len);
            save_image(image, image_len);
            image_len = 0;
            update_mode = 2;
            usleep(FLASH_WRITE_US);
            reply("BEFE", 4);
        } else {
            log_frame("EB");
            update_mode = 0;
            reply_byte(ACK);
        }
        return END_PACKET;
    }
    len = in[2] | in[3] << 8;
    if ((in[0] | in[1] << 8) < 8 || len == 0) {
        log_frame("JUNK %d", in[0]);
        return 1;
    }
    if (in_len < 6 + len)
        return 0;
    run_packet(in, len);
    return 6 + len;
}

static void remove_links(void)
{
    for (size_t i = 0; i < sizeof(links) / sizeof(*links); i++)
        unlink(links[i]);
}

int main(int argc, char **argv)
{
    struct termios t;
    const char *slave;

    scans = calloc(argc, sizeof(*scans));
    for (int i = 1; i + 1 < argc; i += 2) {
        if (strcmp(argv[i], "--version") == 0)
            version = argv[i + 1];
        else if (strcmp(argv[i], "--scan") == 0 && strlen(argv[i + 1]) >= 2 && argv[i + 1][1] == ':')
            scans[scan_count++] = argv[i + 1];
        else if (strcmp(argv[i], "--image") == 0)
            image_path = argv[i + 1];
        else if (strcmp(argv[i], "--log") == 0)
            log_path = argv[i + 1];
        else {
            fprintf(stderr, "scanner: unknown option %s\n", argv[i]);
            return 2;
        }
    }
    master = posix_openpt(O_RDWR | O_NOCTTY);
    if (master < 0 || grantpt(master) != 0 || unlockpt(master) != 0 || (slave = ptsname(master)) == NULL
            || (slave_fd = open(slave, O_RDWR | O_NOCTTY)) < 0 || tcgetattr(slave_fd, &t) != 0) {
        perror("scanner: pseudo-terminal");
        return 1;
    }
    cfmakeraw(&t);
    tcsetattr(slave_fd, TCSANOW, &t);
    remove_links();
    for (size_t i = 0; i < sizeof(links) / sizeof(*links); i++) {
        if (symlink(slave, links[i]) != 0) {
            perror(links[i]);
            remove_links();
            return 1;
        }
    }
    signal(SIGTERM, on_signal);
    signal(SIGINT, on_signal);
    printf("ready %s\n", slave);
    fflush(stdout);

    while (!stopping) {
        struct pollfd p[2] = {{master, POLLIN, 0}, {STDIN_FILENO, POLLIN, 0}};
        unsigned char buf[4096];
        ssize_t n;
        size_t used;

        if (poll(p, 2, 500) < 0)
            continue;
        if (p[1].revents) {
            n = read(STDIN_FILENO, buf, sizeof(buf));
            if (n <= 0)
                break;
        }
        if (!(p[0].revents & POLLIN))
            continue;
        n = read(master, buf, sizeof(buf));
        if (n <= 0)
            continue;
        if (in_len + n > in_cap) {
            in_cap = (in_len + n) * 2;
            in = realloc(in, in_cap);
        }
        memcpy(in + in_len, buf, n);
        in_len += n;
        while (in_len > 0 && (used = take_frame()) > 0) {
            memmove(in, in + used, in_len - used);
            in_len -= used;
        }
    }
    remove_links();
    close(slave_fd);
    return 0;
}
