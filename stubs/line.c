/* Stand-in helper shared by libserial_port and libsynergy: opens and sets up a serial line. */
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

#include "line.h"

static speed_t speed_of(int baud)
{
    switch (baud) {
    case 1200: return B1200;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    default: return B0;
    }
}

int line_setup(int fd, int baud, int data_bits, int stop_bits, int parity, int flow)
{
    static const tcflag_t sizes[] = {CS5, CS6, CS7, CS8};
    struct termios t;
    speed_t speed = speed_of(baud);

    if (speed == B0 || data_bits < 5 || data_bits > 8 || stop_bits < 1 || stop_bits > 2
            || parity < 0 || parity > 2 || tcgetattr(fd, &t) != 0)
        return -1;
    cfmakeraw(&t);
    t.c_cflag &= ~(CSIZE | CSTOPB | PARENB | PARODD | CRTSCTS);
    t.c_cflag |= sizes[data_bits - 5] | CLOCAL | CREAD;
    if (stop_bits == 2)
        t.c_cflag |= CSTOPB;
    if (parity)
        t.c_cflag |= PARENB | (parity == 1 ? PARODD : 0);
    if (flow)
        t.c_cflag |= CRTSCTS;
    cfsetispeed(&t, speed);
    cfsetospeed(&t, speed);
    return tcsetattr(fd, TCSANOW, &t);
}

int line_open(const char *path, int flags, int baud, int data_bits, int stop_bits, int parity, int flow)
{
    int fd = open(path, O_RDWR | O_NOCTTY | flags);

    if (fd < 0)
        return -1;
    if (line_setup(fd, baud, data_bits, stop_bits, parity, flow) != 0) {
        close(fd);
        return -1;
    }
    return fd;
}
