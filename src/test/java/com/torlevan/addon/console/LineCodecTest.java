package com.torlevan.addon.console;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

public class LineCodecTest {

	@Test
	public void linesSplitAcrossFeedsComeOutWhole() {
		LineCodec codec = new LineCodec();
		codec.feed("media\r\nadd -t vi".getBytes());
		Iterator frames = codec.frames();
		assertEquals("media", frames.next());
		assertFalse(frames.hasNext());

		codec.feed("deo\nremove\n".getBytes());
		frames = codec.frames();
		assertEquals("add -t video", frames.next());
		assertEquals("remove", frames.next());
		assertFalse(frames.hasNext());
	}
}
