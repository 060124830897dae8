package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.OpRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

/**
 * Maps one or two server op codes to a bit in a short bitmask. A combined entry's bits are the OR
 * of its parts: MODITY 384 = 128|256, LOGIN_LOGOUT 576 = 64|512, TRANS 12 = 4|8.
 */
public enum AuditOp
{
	INSERT        ("AuditOpInsert.Text",           2,      1),
	DELETE        ("AuditOpDelete.Text",           4,      2),
	MODITY_BEFORE ("AuditOpModifyBefore.Text",     10001,  128),
	MODITY_AFTER  ("AuditOpModifyAfter.Text",      10002,  256),
	MODITY        ("AuditOpModify.Text",           new int[] { 10001, 10002 }, 384),
	LOGIN         ("AuditOpLogin.Text",            78,     64),
	LOGOUT        ("AuditOpLogout.Text",           10004,  512),
	LOGIN_LOGOUT  ("AuditOpLoginLogout.Text",      new int [] { 78, 10004 }, 576),
	RESET         ("AuditOpReset.Text",            28,     32),
	TRANS_BEGIN   ("AuditOpTransBegin.Text",       19,     4),
	TRANS_END     ("AuditOpTransEnd.Text",         20,     8),
	TRANS         ("AuditOpTransBeginEnd.Text",    new int[] { 19, 20 }, 12),
	ABORT_TRANS   ("AuditOpTransAbort.Text",       21,     16),
	READ          ("AuditOpRead.Text",             10005,  1024);
	
	private final String presentation;
	private final int[] opCodes;
	private final int bits;
	
	private AuditOp(String msgCatKey, int opCode, int opCodeBits)
	{
		this.presentation = getPresentStr(msgCatKey);
		this.opCodes = new int[] { opCode };
		this.bits = opCodeBits;
	}
	
	private AuditOp(String msgCatKey, int[] opCodes, int opCodeBits)
	{
		this.presentation = getPresentStr(msgCatKey);
		this.opCodes = opCodes;
		this.bits = opCodeBits;
	}
	
	public static short getDefaultOps() throws AMException
	{
		int auditBits = 0x0000;
		
		List<OpRecord> opCodes = Controller.INSTANCE.getAMSystemInterface().getOpRecordsForKey("BTRIEVE");
		
		for (OpRecord opCode : opCodes)
		{
			if (opCode.isEnabled())
			{
				// getAuditOp returns null for an op code not listed here, so such an enabled code
				// fails on the next line.
				AuditOp op = getAuditOp(opCode.getOpCode());
				auditBits = op.setBits(auditBits);
			}
		}
		
		// The highest bit used is 1024, so the cast to short keeps every flag.
		return (short)auditBits;
	}
	
	public static AuditOp getAuditOp(int opCode)
	{
		AuditOp[] ops = values();
		
		for (AuditOp op : ops)
		{
			// Matches only the first code of each entry. A combined entry's first code equals that
			// of an earlier single entry, and values() follows declaration order, so the single
			// entry is always returned.
			if (op.opCodes[0] == opCode)
			{
				return op;
			}
		}
		
		/*
		 * Shouldn't really get here. If we do, it means we
		 * don't support the specified opCode.
		 */
		
		return null;
	}
	
	@Override
	public String toString()
	{
		return this.presentation;
	}

	public int getOpCode()
	{
		return opCodes[0];
	}
	
	public int[] getOpCodes()
	{
		return opCodes;
	}
	
	public int getBits()
	{
		return bits;
	}
	
	/**
	 * Test if the supplied opcode bits contains
	 * the value of this operation's bit.
	 * 
	 * @param bits
	 * @return true if the value of this operation is set.
	 */
	public boolean isSet(int bits)
	{
		// A combined op counts as set only when all of its bits are present. For example, TRANS is
		// not set by 4 alone.
		return (bits & this.bits) == this.bits;
	}
	
	/**
	 * Set the bits for this operation to the
	 * supplied bits.
	 * 
	 * @param bits
	 * @return opcode bits containing this operation.
	 */
	public int setBits(int bits)
	{
		return (bits | this.bits);
	}
	
	private String getPresentStr(String key)
	{
		return MessageCatalog.getMsg(key);
	}
}
