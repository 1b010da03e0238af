/*
 * Runs a background thread that reads JSON objects from a device socket and routes each one by its
 * message id. start() returns only after run() has set up the input stream, with the two sides
 * meeting on threadPreparedLock. Notifications and session-holder queries go straight to the
 * OnDeviceNotify listener, while all other replies are held in responseMap until a caller collects
 * them with getResponse(). Clearing isRunning, through close() or a read failure, ends both the
 * read loop and any waiting getResponse() call.
 */
package com.lantanex.communication.v2;

import android.util.Log;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * This class is a separate receiver thread,
 * which is responsible for receiving data from device through socket
 * by using JSON
 *
 */
public class DeviceResponseHandler extends Thread{
    private static final String TAG = "DeviceResponseHandler";
    private final Socket socket;
    private DataInputStream dataInputStream;
    private OnDeviceNotify onDeviceNotify;
    private String folderName = "";

    /**
     * Guards threadPrepared, so the notifyAll in run() cannot be missed: waitForStart() checks the
     * flag under the same lock before waiting.
     */
    private final Object threadPreparedLock = new Object();
    private volatile boolean threadPrepared = false;
    private volatile boolean isRunning = false;
    /**
     * The reader thread writes to this map and callers of getResponse() drain it; a second reply
     * with the same id replaces an uncollected first one.
     */
    private Map<Integer, ReturnInfo> responseMap = new ConcurrentHashMap<>();


    DeviceResponseHandler(Socket socket) {
        this.socket = socket;
    }
    public void setFolderName(String folderName){
        this.folderName = folderName;
    }
    @Override
    public void run(){
        Log.d(TAG,"Thread start");
        // This is set before initialize(), so a failed stream setup can clear it and the loop
        // below goes straight to cleanup.
        isRunning=true;
        initialize();


        // This is signalled even when initialize() failed; otherwise start() would wait forever.
        synchronized (threadPreparedLock){
            threadPrepared=true;
            threadPreparedLock.notifyAll();
        }

        while (isRunning&&socket.isConnected()){
            try {
                ReturnInfo response = retrieveResponse();
                Log.d(TAG, "Server response: " + response.toString());
                if (response.getMessageId()== Command.NOTIFICATION.value()){
                    performCallback(response);
                }else if (response.getMessageId() == Command.QUERY_SESSION_HOLDER.value()){
                    Log.d(TAG, "receive QUERY_SESSION_HOLDER");
                    if (onDeviceNotify!=null){
                        onDeviceNotify.onQuerySessionHolder();
                    }
                }else {
                    responseMap.put(response.getMessageId(),response);
                }
            } catch (EOFException e){
                Log.d(TAG,"Well, the connection to the server is lost, device response handler leaves!");
                e.printStackTrace();
                if (onDeviceNotify !=null){
                    onDeviceNotify.onConnectionError(e);
                }
                break;
            }catch (SocketException e) {
                e.printStackTrace();
                Log.d(TAG,"hihi1");
                if (onDeviceNotify !=null){
                    onDeviceNotify.onConnectionError(e);
                }
                break;
            }catch (IOException e) {
                e.printStackTrace();

                Log.d(TAG,"hihi2"+e.getMessage());
                if (onDeviceNotify !=null){
                    onDeviceNotify.onConnectionError(e);
                }
                break;
            }
        }
        // Closing the stream and leaving isRunning false makes any getResponse() still waiting
        // throw IOException.
        uninitialize();
        isRunning = false;
        Log.d(TAG,"Thread leave");
    }

    public void setDeviceNotification(OnDeviceNotify onDeviceNotify) {
        this.onDeviceNotify = onDeviceNotify;
    }
    private void performCallback(ReturnInfo returnInfo){
        Log.d(TAG,"Perform device notification callback");
        if (onDeviceNotify !=null){
            Log.d(TAG, ">> found one callback, perform notification callback");
            onDeviceNotify.onNotify(returnInfo);
        }
    }
    public ReturnInfo getResponse(int messageId, long timeout) throws TimeoutException,InterruptedException,IOException{
        ReturnInfo returnInfo;
        long startTime = System.currentTimeMillis();
        // Polls the map without pausing; remove() both fetches and consumes the reply, so each
        // reply is handed out once.
        while (null == (returnInfo=responseMap.remove(messageId))){
            if (!isRunning){
                break;
            }
            // Checks the calling thread's interrupt flag.
            if (Thread.interrupted()){
                throw new InterruptedException("Interrupted during waiting for response message: "+messageId);
            }
            if (System.currentTimeMillis()-startTime>timeout){
                throw new TimeoutException("Time out: The server has no response to message: "+messageId);
            }
        }
        // Once the reader has stopped, this throws even if a reply was just removed, so callers
        // must treat IOException as loss of the connection.
        if (!isRunning){
            throw new IOException("Connection lost");
        }
        return returnInfo;
    }

    private ReturnInfo retrieveResponse() throws IOException {
        ReturnInfo r = null;
        ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
        int c = -1;
        int braceCount = 0; // for JSON
        boolean inString = false;
        boolean escaped = false;
        do {
            c = this.dataInputStream.read();
            if (c == -1) {

                throw new EOFException("no available data");
            }
            // Bytes before the first '{' are dropped; continue jumps to the loop test, where the
            // still-empty buffer keeps the loop going.
            if (braceCount == 0 && c != '{') {
                continue;
            }
            // Quotes and backslash escapes are tracked so braces inside strings leave the depth
            // alone: for xx{"a":"}"} the x bytes are skipped, the quoted } is ignored, and the
            // last } takes the depth from 1 to 0.
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                braceCount += 1;
            } else if (c == '}') {
                braceCount -= 1;
            }
            buffer.append(c);
        } while((braceCount>0||buffer.length()==0)&&isRunning);
        // read() blocks, so close() is only noticed after the next byte arrives, and a partly read
        // object is then discarded.
        if (!isRunning){
            Log.d(TAG,"thread is going to stop");
            throw new IOException("thread is going to stop");
        }
        Log.d(TAG, "Buffer read size: " + buffer.length());
        if (buffer.length()>0){
            // Bytes are decoded with the platform default charset, and the current folderName goes
            // along with the reply.
            r = new ReturnInfo(new String(buffer.toByteArray()),folderName);
        }
        return r;
    }

    /**
     * Constructing an input stream after socket is created
     */
    private void initialize(){
        try {
            this.dataInputStream = new DataInputStream(this.socket.getInputStream());
        } catch (IOException e) {
            Log.d(TAG,"Fail to connect to input stream");
            e.printStackTrace();
            isRunning = false;
        }
    }


    /**
     * Uninitialize: Release resource
     */
    private void uninitialize(){
        if (this.dataInputStream!=null){
            try {
                this.dataInputStream.close();
                Log.d(TAG,"Data input stream close complete");
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                this.dataInputStream=null;
            }
        }
    }

    @Override
    public synchronized void start() {
        super.start();
        try {
            waitForStart();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wait for the thread to be prepared
     *
     * @throws InterruptedException
     */
    private void waitForStart() throws InterruptedException {
        synchronized (this.threadPreparedLock) {
            if (!this.threadPrepared) {
                this.threadPreparedLock.wait();
            }
        }
    }
    /**
     * Only clears the flag: the thread exits once its blocking read returns, and waiting
     * getResponse() calls throw IOException.
     */
    public synchronized void close(){
        isRunning = false;
    }


}
