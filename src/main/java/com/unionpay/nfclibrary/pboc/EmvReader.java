/*
 * Reads a payment card's transaction log over a CardTransceiver. readRecords selects the payment
 * system environment by name, then selects the application whose AID is in tag 4F. It takes the
 * SFI and record count from tag 9F4D, fetches the log format with GET DATA 9F4F and reads each log
 * record. parseRecords then slices those records by the format. Elements parsed from both selects
 * share one list, and any failure ends the run with an empty list.
 */
package com.unionpay.nfclibrary.pboc;

import com.unionpay.nfclibrary.internel.CardTransceiver;
import com.unionpay.nfclibrary.pboc.bean.TransactionRecord;
import com.unionpay.nfclibrary.pboc.tlv.TlvElement;
import com.unionpay.nfclibrary.pboc.tlv.TlvHeader;
import com.unionpay.nfclibrary.pboc.tlv.TlvParser;
import com.unionpay.nfclibrary.utils.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * EmvReader
 * 
 */
public final class EmvReader {

	private CardTransceiver transceiver;

	public EmvReader(CardTransceiver transceiver) {
		super();
		this.transceiver = transceiver;
	}
	
	private String transceive(String commandHexString) {
		return transceiver.transmit(commandHexString);
	}

	public final ArrayList<TransactionRecord> readRecords() {
		LinkedList<TlvElement> elements = new LinkedList<TlvElement>();
		ArrayList<TransactionRecord> records = new ArrayList<TransactionRecord>();

		try {
			String cmd, result;
			// SELECT PSE
			String PSE = "2PAY.SYS.DDF01";
			// SELECT by name is the header, a one-byte length in hex, then the name's bytes in
			// hex; the 14-character name gives length 0E.
			cmd = ApduCommands.cmdSelect + String.format("%02X", PSE.length()) + ByteUtils.bytesToHex(PSE.getBytes());
			result = transceive(cmd);
			// The last four hex characters are the status word; anything other than 9000 stops the
			// run with an empty list.
			if (!result.substring(result.length() - 4).equals("9000"))
				return records;
			// SELECT AID
			LinkedList<TlvElement> tmpElements = new LinkedList<TlvElement>();
			TlvParser.parseTlv(ByteUtils.hexToBytes(result),ByteUtils.hexToBytes(result).length, tmpElements);
			elements.addAll(tmpElements);
			// findTag returns the first match or null; a null here throws in getValue and ends in
			// the catch below.
			String AID = TlvParser.findTag(elements, "4F").getValue();
			// The AID is already hex, so two characters make one byte; a 16-character AID gives
			// length 08.
			cmd = ApduCommands.cmdSelect + String.format("%02X", AID.length() / 2) + AID;
			result = transceive(cmd);
			if (!result.substring(result.length() - 4).equals("9000"))
				return records;

			tmpElements = new LinkedList<TlvElement>();
			TlvParser.parseTlv(ByteUtils.hexToBytes(result),ByteUtils.hexToBytes(result).length, tmpElements);
			elements.addAll(tmpElements);
			// Logging entry
			byte sfi = ByteUtils.hexToBytes(TlvParser.findTag(elements, "9F4D").getValue().substring(0, 2))[0];
			// Get Data of log format
			cmd = ApduCommands.cmdGetData + "9F4F00";
			result = transceive(cmd);
			tmpElements = new LinkedList<TlvElement>();
			TlvParser.parseTlv(ByteUtils.hexToBytes(result),ByteUtils.hexToBytes(result).length, tmpElements);
			String logFormat = TlvParser.findTag(tmpElements, "9F4F").getValue();

			ArrayList<String> recordData = new ArrayList<String>();
			// The first byte of the 9F4D value is the SFI and the second is the record count. A
			// count byte above 7F is negative as a byte, so no records are read.
			int maxRecord = ByteUtils.hexToBytes(TlvParser.findTag(elements, "9F4D").getValue().substring(2, 4))[0];
			for (int recordNumber = 1; recordNumber <= maxRecord; ++recordNumber) {
				cmd = ApduCommands.cmdReadRecord + String.format("%02X", recordNumber);
				// P2 puts the SFI in the top five bits with 100 in the low bits, which marks P1 as
				// the record number. For example, SFI 0B gives 0x58 | 0x04 = 5C, and record 1
				// gives the command 00B2015C.
				cmd += String.format("%02X", (sfi << 3) | 0x04);
				result = transceive(cmd);
				// Records whose status is not 9000 are skipped; kept ones still carry the status
				// word at the end.
				if (result.substring(result.length() - 4).equals("9000"))
					recordData.add(result);
			} // end for()
			records = parseRecords(logFormat, recordData);

		} catch (Exception ex) {
			// Any exception lands here, such as a missing tag, a response too short for substring,
			// or a TLV length error. records is assigned only after parseRecords returns, so this
			// path returns an empty list.
			ex.printStackTrace();
		}
		return records;
	}

	/**
	 * Turns raw record hex strings into TransactionRecord objects using the tag-and-length list
	 * parsed from the log format. The fields follow each other in that order, with no tags inside
	 * the record.
	 */
	private static ArrayList<TransactionRecord> parseRecords(String logFormat, ArrayList<String> rawRecords) {
		ArrayList<TransactionRecord> records = new ArrayList<TransactionRecord>();

		// Parse headers
		LinkedList<TlvHeader> headers = new LinkedList<TlvHeader>();
		byte[] formatBytes = ByteUtils.hexToBytes(logFormat);
		try {
			TlvParser.parseHeaders(formatBytes, formatBytes.length, headers);
		} catch (Exception ex) {
			// A log format that fails to parse yields no records at all.
			return records;
		}

		for (int i = 0; i < rawRecords.size(); ++i) {
			ListIterator<TlvHeader> it = headers.listIterator();
			String data = rawRecords.get(i);
			TransactionRecord record = new TransactionRecord();
			// currentPos counts hex characters, so each field spans length * 2 of them.
			int currentPos = 0;
			while (it.hasNext()) {
				TlvHeader head = it.next();
				// Comparing the upper-cased tag as well lets lower-case hex tags match.
				if (head.getTag().equals("9A") || head.getTag().toUpperCase().equals("9A")) {
					record.setDate(data.substring(currentPos, currentPos+head.getLength()*2));
				} else if (head.getTag().equals("9F21") || head.getTag().toUpperCase().equals("9F21")) {
					record.setTime(data.substring(currentPos, currentPos+head.getLength()*2));
				} else if (head.getTag().equals("9F02") || head.getTag().toUpperCase().equals("9F02")) {
					record.setAmount(data.substring(currentPos, currentPos+head.getLength()*2));
				} else if (head.getTag().equals("9F1A") || head.getTag().toUpperCase().equals("9F1A")) {
					record.setCountryCode(data.substring(currentPos, currentPos+head.getLength()*2));
				} else if (head.getTag().equals("5F2A") || head.getTag().toUpperCase().equals("5F2A")) {
					record.setCurrencyCode(data.substring(currentPos, currentPos+head.getLength()*2));
				} else if (head.getTag().equals("9F4E") || head.getTag().toUpperCase().equals("9F4E")) {
					record.setMerchantName(data.substring(currentPos, currentPos+head.getLength()*2));
				} else if (head.getTag().equals("9C") || head.getTag().toUpperCase().equals("9C")) {
					record.setTransactionType(data.substring(currentPos, currentPos+head.getLength()*2));
				} else if (head.getTag().equals("9F36") || head.getTag().toUpperCase().equals("9F36")) {
					record.setAtc(data.substring(currentPos, currentPos+head.getLength()*2));
				}
				// Unrecognized tags still advance the position. For example, with 9A of length 3
				// first and 9F21 of length 3 next, the time starts at character 6.
				currentPos+=head.getLength()*2;
			}
			records.add(record);
		}
		return records;
	}
}
