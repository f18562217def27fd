/*
 * Builds the text commands sent to the measuring device. Each command is a fixed content string
 * passed through getCmd, which frames it as "DATA:", the content, a comma, a checksum and the CR
 * LF NUL terminator.
 */
package com.vallalix.ujk.core;

public class DeviceCmd {
    public static final String CMD_BEGIN_TEST = "k,7";//开始检测
    public static final String CMD_WAIT_TEST = "k,6";//等待测试
    public static final String CMD_NEXT_TEST = "k,5";//查看结果 (通知到下一项)
    public static final String CMD_CLEAR_TEST = "k,8";//清除测量结果
    public static final String CMD_CONNECT = "c";//连接
    public static final String CMD_CONNECT_LEFT = "k,1";//连接左边血压
    public static final String CMD_DISCONNECT_LEFT = "k,2";// 断开 左边血压箱
    public static final String CMD_CONNECT_RIGHT = "k,3";//连接右边血压cmd
    public static final String CMD_DISCONNECT_RIGHT = "k,4";//断开右边血压
    public static final String CMD_DISCONNECT_ALL = "d,100,200";//断开所有血压箱


    public static final String HEAD_ACK = "ACK:";
    public static final String head = "DATA:";
    public static final String end = "\r\n\0";



    public static String lockDeivce(){
		return getCmd(CMD_DISCONNECT_RIGHT);
	}

    public static String unLockDeivce(){
        // Given as a literal, but it follows the getCmd rule: 'k' is 107, plus 10 gives 117.
        return "DATA:k,10,117" + end;
    }

    public static String getBegin(){
		return getCmd(CMD_BEGIN_TEST);
	}

    public static String getWait(){
        return getCmd(CMD_WAIT_TEST);
    }

    public static String getNextPhase(){
        return getCmd(CMD_NEXT_TEST);
    }

	public static String getCleanSetting(){
		return getCmd(CMD_CLEAR_TEST);
	}

	public static String getCmdConnect(){
		return getCmd(CMD_CONNECT);
	}

	public static String getCmdAddLeftMa(){
		return getCmd(CMD_CONNECT_LEFT);
	}

	public static String getCmdSubLeftMa(){
		return getCmd(CMD_DISCONNECT_LEFT);
	}

    public static String getCmdAddRightMa(){
        return getCmd(CMD_CONNECT_RIGHT);
    }

    public static String getCmdSubRightMa(){
        return getCmd(CMD_DISCONNECT_RIGHT);
    }

    public static String getCmdSubDMa(){
        return getCmd(CMD_DISCONNECT_ALL);
    }

    /**
     *  命令的组织,先对字母和数字进行求和，在附加CR LF 和 NULL CHAR
     */
	private static String getCmd(String content){
		int sum = getSum(content);
		// Example: "k,7" sums to 107 + 7 = 114 and becomes "DATA:k,7,114\r\n\0". "c" gives
		// "DATA:c,99\r\n\0".
		return String.format("%s%s,%d%s",head,content,sum,end);
	}

	/**
	 * 对数据进行求和
	 */
	private static int getSum(String content){
		int sum = 0;
		for (String part : content.split(",")) {
			//数字按其数值求和，字母按字符码求和
			if (part.matches("\\d+")) {
				sum += Integer.parseInt(part);
				continue;
			}
			for (char c : part.toCharArray()) {
				sum += c;
			}
		}
		return sum;
	}
	
	
	
}
