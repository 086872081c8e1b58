/* Stand-in helper shared by libserial_port and libsynergy: opens and sets up a serial line. */
#ifndef LINE_H
#define LINE_H

/* Opens path read-write and sets it up as line_setup does; returns the descriptor or -1. */
int line_open(const char *path, int flags, int baud, int data_bits, int stop_bits, int parity, int flow);

/* Sets a raw line's speed, data bits (5-8), stop bits (1-2), parity (0 none, 1 odd, 2 even)
 * and hardware flow control; returns 0, or -1 when the line or a value is refused. */
int line_setup(int fd, int baud, int data_bits, int stop_bits, int parity, int flow);

#endif
