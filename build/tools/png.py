#!/usr/bin/env python3
"""Writes a small solid-colour PNG placeholder: png.py OUT.png RRGGBB [size]"""
import struct, sys, zlib

def png(path, rgb, size=24):
    r, g, b = bytes.fromhex(rgb)
    row = b'\0' + bytes([r, g, b, 255]) * size
    raw = row * size
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
    with open(path, 'wb') as f:
        f.write(data)

if __name__ == '__main__':
    png(sys.argv[1], sys.argv[2], int(sys.argv[3]) if len(sys.argv) > 3 else 24)
