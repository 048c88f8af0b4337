/*
 * Builds the outgoing byte stream for a file upload. setStream wraps the caller's data stream
 * between a fixed header and the protocol tail, and getTotalLength gives the matching byte count.
 * The header is HEAD and the TYPE_FILE byte, followed by a zero-filled block of FILE_HEADER_LENGTH
 * bytes. That block holds the command name, the message id, the file name and the length as text.
 */
package com.bralelor.camera.library.device;

import com.bralelor.camera.library.common.UpgradePatchCommand;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Command for uploading files
 */
abstract public class FileUploadCommand extends BaseMessage {
    private String fileName;
    private long fileLength;
    
    public FileUploadCommand(final String fileName, final long fileLength) {
        this.fileName = fileName;
        this.fileLength = fileLength;
    }
    
    @Override
    protected void setStream(final InputStream stream) {
        // Head and type
        final ByteArrayInputStream typeStream = new ByteArrayInputStream(
            Utils.concat(Protocol.HEAD, new byte[]{Protocol.TYPE_FILE})
        );
        
        // Packet; stream uploads are upgrade patches
        final UpgradePatchCommand uploadCommand = (UpgradePatchCommand) this;
        final byte[] commandBytes = Utils.toBytes("recvUpgradePatch");
        // getId creates the id on first use, so the header carries the same id the message reports
        // afterwards.
        final byte[] idBytes = Utils.toBytes(super.getId());
        final byte[] fileNameBytes = Utils.toBytes(fileName);
        // The length is sent as decimal text, so 1048576 becomes the seven bytes of "1048576".
        final byte[] fileLengthBytes = Utils.toBytes(String.valueOf(fileLength));
        
        LogUtil.builder("Transfer file length: ").append(fileLength).toString();
        
        // The block starts zero-filled, so shorter fields are padded with zeros. Fields sit at
        // offsets 0, 128, 256 and 512, and each must fit before the next offset or arraycopy
        // throws.
        final byte[] packetBytes = new byte[Protocol.FILE_HEADER_LENGTH];
        System.arraycopy(commandBytes, 0, packetBytes, 0, commandBytes.length);
        System.arraycopy(idBytes, 0, packetBytes, 128, idBytes.length);
        System.arraycopy(fileNameBytes, 0, packetBytes, 256, fileNameBytes.length);
        System.arraycopy(fileLengthBytes, 0, packetBytes, 512, fileLengthBytes.length);
        
        final ByteArrayInputStream packetStream = new ByteArrayInputStream(packetBytes);
        final ByteArrayInputStream endMarkerStream = new ByteArrayInputStream(Protocol.TAIL);
        
        final Vector vector = new Vector();
        vector.add(typeStream);
        vector.add(packetStream);
        vector.add(stream);
        vector.add(endMarkerStream);
        
        // SequenceInputStream reads the four parts in order, so the caller's stream is consumed
        // only after the header bytes.
        final Enumeration elements = vector.elements();
        super.setStream(new SequenceInputStream(elements));
    }
    
    /**
     * Get the total length of the command
     */
    long getTotalLength() {
        // Matches the stream built in setStream. For a 1000-byte file, the total is the HEAD and
        // TAIL lengths plus 1 type byte plus FILE_HEADER_LENGTH plus 1000.
        return Protocol.HEAD.length + Protocol.TAIL.length + 1 + Protocol.FILE_HEADER_LENGTH + fileLength;
    }
    
    /**
     * Get the file length
     */
    long getFileLength() {
        return fileLength;
    }
}
