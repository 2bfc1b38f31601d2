package com.sollavik.focus.tools.PONTest;

/**
 * Selectable buffer sizes, powers of two from 1 byte to 256 MB (268435456). toString returns the
 * label, so lists show "1 KB" and getSize supplies the byte count.
 */
public enum PONTest$BUFFER_SIZE {
  SIZE_1("1", 1),
  SIZE_2("2", 2),
  SIZE_4("4", 4),
  SIZE_8("8", 8),
  SIZE_16("16", 16),
  SIZE_32("32", 32),
  SIZE_64("64", 64),
  SIZE_128("128", 128),
  SIZE_256("256", 256),
  SIZE_512("512", 512),
  SIZE_1K("1 KB", 1024),
  SIZE_2K("2 KB", 2048),
  SIZE_4K("4 KB", 4096),
  SIZE_8K("8 KB", 8192),
  SIZE_16K("16 KB", 16384),
  SIZE_32K("32 KB", 32768),
  SIZE_64K("64 KB", 65536),
  SIZE_128K("128 KB", 131072),
  SIZE_256K("256 KB", 262144),
  SIZE_512K("512 KB", 524288),
  SIZE_1M("1 MB", 1048576),
  SIZE_2M("2 MB", 2097152),
  SIZE_4M("4 MB", 4194304),
  SIZE_8M("8 MB", 8388608),
  SIZE_16M("16 MB", 16777216),
  SIZE_32M("32 MB", 33554432),
  SIZE_64M("64 MB", 67108864),
  SIZE_128M("128 MB", 134217728),
  SIZE_256M("256 MB", 268435456);

  private String label;
  private int size;

  private PONTest$BUFFER_SIZE(String newLabel, int newSize) {
    this.label = newLabel;
    this.size = newSize;
  }

  @Override
  public String toString() {
    return this.label;
  }

  public int getSize() {
    return this.size;
  }
}
