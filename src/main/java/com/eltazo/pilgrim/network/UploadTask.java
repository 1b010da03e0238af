/*
 * Describes one unit of upload work: a whole file, or one fixed-size part of a VIDEO file, plus
 * its chunk, GPS, session and timing data. Builder gathers values, and the constructor copies them
 * and turns the chosen priority into a sequence id used for ordering. getDataStream lazily opens
 * and positions a cached stream, getStreamSize gives how many bytes to read from it, and
 * closeStream releases it so it can be reopened. compareTo sorts lower sequence ids first, so a
 * priority queue yields HIGHEST tasks, then normal tasks in creation order, then LOWEST.
 */
package com.eltazo.pilgrim.network;

import com.eltazo.pilgrim.network.gen.TransportBuffer.BufferType;
import com.eltazo.pilgrim.network.gen.TransportBuffer.ChunkInfo;
import com.eltazo.pilgrim.network.gen.TransportBuffer.GPSInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class UploadTask implements Comparable<UploadTask> {
	/**
	 * Starts at 1 so normal tasks never tie with the HIGHEST value of 0; being atomic keeps ids
	 * unique when tasks are built on several threads.
	 */
	private static final AtomicLong SEQUENCE_ID = new AtomicLong(1);

	static public long HIGHEST_PRIORITY = 0;
	/**
	 * A selector rather than a sequence value: setPriority replaces -1 with the next counter
	 * value.
	 */
	static public long NORMAL_PRIORITY = -1;
	static public long LOWEST_PRIORITY = Long.MAX_VALUE;

	private long mSequenceId;

	private File mFile = null;
	private Callback mCallback = null;
	private GPSInfo mGPSInfo = null;
	private ChunkInfo mChunkInfo = null;
	private long mSessionId = -1;
	private InputStream mStream = null;
	private BufferType mType;
	private int mTotalPart;
	private List<Integer> mRemainParts;
	private long mPartSize;
	private long mLastModified;

	/**
	 * Raised by UploadService.addTask on each enqueue.
	 */
	private int mTryCount = 0;

	public static interface Callback {
		public void onStart(UploadTask task);
		public void onProgress(UploadTask task, float progress);
		public void onFinish(UploadTask task, boolean result);
	};

	public static class Builder {
		public long mPriority = NORMAL_PRIORITY;
		public File mFile = null;
		public Callback mCallback = null;
		public GPSInfo mGPSInfo = null;
		public ChunkInfo mChunkInfo = null;
		public BufferType mType;
		public long mSessionId = -1;
		public long mLastModified = 0;
		public int mTotalPart = 1;
		/**
		 * The default part size is 200 KiB, that is 204800 bytes.
		 */
		public long mPartSize = 200L * 1024;
		public List<Integer> mRemainParts;

		public Builder setPriority(long priority) {
			mPriority = priority;
			return this;
		}

		public Builder setCallback(Callback cb) {
			mCallback = cb;
			return this;
		}

		public Builder setGPSInfo(GPSInfo info) {
			mGPSInfo = info;
			return this;
		}

		public Builder setTotalPart(int part) {
			mTotalPart = part;
			return this;
		}

		public Builder setRemainParts(List<Integer> remainParts) {
			mRemainParts = remainParts;
			return this;
		}

		public Builder setChunkInfo(ChunkInfo chunk) {
			mChunkInfo = chunk;
			return this;
		}

		public Builder setFile(File f) {
			mFile = f;
			return this;
		}

		public Builder setType(BufferType type) {
			mType = type;
			return this;
		}

		public Builder setLastModifiedTime(long time) {
			mLastModified = time;
			return this;
		}

		public Builder setSessionId(long sessionId) {
			mSessionId = sessionId;
			return this;
		}

		public Builder setPartSize(long partSize) {
			mPartSize = partSize;
			return this;
		}

		public UploadTask build() {
			return new UploadTask(this);
		}
	}

	public UploadTask(Builder builder) {
		super();
		// This can throw IllegalArgumentException, so build() fails for any priority other than
		// the three constants.
		setPriority(builder.mPriority);
		mFile = builder.mFile;
		mType = builder.mType;
		mCallback = builder.mCallback;
		mGPSInfo = builder.mGPSInfo;
		mChunkInfo = builder.mChunkInfo;
		mTotalPart = builder.mTotalPart;
		mRemainParts = builder.mRemainParts;
		mSessionId = builder.mSessionId;
		mPartSize = builder.mPartSize;
		mLastModified = builder.mLastModified;
	}

	public void increaseTryCount() { mTryCount++; }
	public int getTryCount() { return mTryCount; }
	public void resetTryCount() { mTryCount = 0; }

	public void setGPSInfo(GPSInfo info) { mGPSInfo = info; }
	public GPSInfo getGPSInfo() { return mGPSInfo; }
	public ChunkInfo getChunkInfo() { return mChunkInfo; }
	public long getLastModified() { return mLastModified; }
	public void setChunkInfo(ChunkInfo chunk) { mChunkInfo = chunk; }
	public void setRemainParts(List<Integer> remainPart) { mRemainParts = remainPart; }
	public List<Integer> getRemainParts() { return mRemainParts; }

	/**
	 * For example, the first two NORMAL tasks get 1 and 2, a HIGHEST task gets 0 and sorts ahead
	 * of both, and two HIGHEST tasks tie at 0, leaving their order to the queue.
	 */
	public void setPriority(long priority) {
		if (priority == HIGHEST_PRIORITY) {
			mSequenceId = HIGHEST_PRIORITY;
		} else if (priority == NORMAL_PRIORITY) {
			mSequenceId = SEQUENCE_ID.getAndIncrement();
		} else if (priority == LOWEST_PRIORITY) {
			mSequenceId = LOWEST_PRIORITY;
		} else {
			throw new IllegalArgumentException("Wrong priority setting");
		}
	}

	public void notifyFinish(boolean result) {
		if (mCallback != null) mCallback.onFinish(this, result);
	}

	public void notifyProgress(float progress) {
		if (mCallback != null) mCallback.onProgress(this, progress);
	}

	public void notifyStart() {
		if (mCallback != null) mCallback.onStart(this);
	}

	public File getFile() {
		return mFile;
	}

	public int getTotalPart() { return mTotalPart; }

	public InputStream getDataStream() {
		// Once opened, the stream is returned as is without seeking again, so the caller keeps
		// reading from its current position.
		if (mStream != null) return mStream;
		try {
			mStream = new BufferedInputStream(new FileInputStream(mFile));
			// Skip stream to correct part of data
			if (mType == BufferType.VIDEO) {
				int part = mChunkInfo.getPart();
				// For example, part 3 with 204800-byte parts skips 409600 bytes; parts are
				// numbered from 1.
				mStream.skip((part - 1) * mPartSize);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file gives null, which UploadService treats as failure, while an
			// IOException from the skip still returns the opened stream.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mStream;
	}

	public void closeStream() {
		if (mStream != null) {
			try {
				mStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing the cache lets the next getDataStream call reopen the file and seek again.
			mStream = null;
		}
	}

	public int getStreamSize() {
		if (mType == BufferType.VIDEO) {
			// Automatically truncate stream according to last part
			int part = mChunkInfo.getPart();
			// For example, a 500000-byte file with 204800-byte parts and 3 parts gives 204800 for
			// parts 1 and 2 and 500000 - 409600 = 90400 for part 3.
			return (part == mTotalPart)
			        ? (int) (mFile.length() - mPartSize * (part - 1))
			        : (int) mPartSize;
		} else {
			// Non-video buffers send the whole file, narrowed to int.
			return (int) mFile.length();
		}
	}

	public BufferType getType() {
		return mType;
	}

	public long getSessionId() {
		return mSessionId;
	}

	@Override
	public int compareTo(UploadTask other) {
		// Explicit comparison avoids the overflow that subtracting the ids would cause, for
		// example Long.MAX_VALUE minus a small normal id.
		return mSequenceId < other.mSequenceId
				? -1
				: (mSequenceId == other.mSequenceId)
					? 0
					: 1;
	}
}
