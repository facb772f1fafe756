/*
 * Turns load files into hex command strings and sends them to a device over the serial link, and
 * assembles the byte frames for the other device commands. loadFile reads a file into hex chunks
 * through FileChunkReader and wraps each chunk in the frame layout that its file type and protocol
 * version call for. It then hands the list to downloadFile, which sends each command, waits for
 * the reply on the activity's responseQueue and stops at the first failed send, missing reply or
 * rejected reply. Most builders put a tag byte and PaaConstants.defaultAddress first, then a
 * command byte, a length byte and a 00 byte before the data, and 1.1 frames put 01 before the
 * command. Results reach the user through dialogs posted on the caller's Handler, and the static
 * downloading, errorMessage and lastResponse fields carry state between calls.
 */
package app.firmware.transfer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.ui.helper.UiHelper;
import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.dbaccess.PaaConstants;
import app.dialog.MessageDialog;
import app.receive.Communication;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.util2.FileChunkReader;

import com.huawei.paa.R;
import com.huawei.paa.ui.MainViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Builds serial command frames and downloads load files to the device. */
@SuppressLint({ "DefaultLocale", "NewApi" })
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FrameDownloader {

    /** Load file to device. */
     public static boolean loadFile(final DeviceBaseActivity activity, String strFilepath, byte mode, byte realLength, int realBlock, String fileType, final String version, byte devType, Handler handler) {
    	// Stays null when a file type's chunk read returns null; downloadFile then sends nothing,
    	// and for most types it only shows the select-file hint.
    	List<String> cmds = null;
        // This waiting dialog covers only the file reading; it is hidden again before downloadFile
        // opens its own progress dialog, and also on the unknown-type return.
        activity.showWaiting(activity.getString(R.string.alert_reading_file));
        if ("DWNSOFT".equals(fileType)) {// Software loading
        	List<String> cmdList = new ArrayList<String>();
        	// Chunks are hex strings, and every frame below derives its length byte from
        	// chunk.length() / 2, so two characters make one byte.
        	List<String> chunks = FileChunkReader.readChunks(strFilepath, realBlock);
        	if (chunks == null) {
        		cmds = null;
        	} else {
        		int packageCount=0;
        		// Version 1.1 sends the data in packages of up to 256 chunks, each led by a
        		// package header; any other version sends a flat 40, 41..., 42 sequence.
        		if(version.equals("1.1")) {
					DataAccess.logError("1.1版本对应软件加载命令");
					// Start frame 01 2E 00 00 opens the 1.1 software transfer; the frame 01 22 00
					// 00 after the loop closes it.
					cmdList.add(new StringBuffer().append("01").append("2E").append("00").append("00").toString());

					packageCount = 0;
					// lastLength is a static in FileChunkReader, so it is reset here before it
					// sums the bytes announced by earlier package headers.
					FileChunkReader.lastLength = 0;
					// Ceiling division by 256: 600 chunks give 599 / 256 + 1 = 3 packages, holding
					// 256, 256 and 88 chunks. With no chunks, -1 / 256 truncates to 0, so one
					// package is still announced.
					int packageNum = (chunks.size() - 1) / 256 + 1;
        				for (int top = 0; top < packageNum; top++) {
        					// Package counter as four hex digits, starting at 0 for the first
        					// package.
        					String cmdCounter = ByteUtil.formatCounter(Integer.toHexString(packageCount), 4);
							packageCount++;
        					int currentLength ;
        					// Non-final packages announce a fixed 17664 bytes and add that to
        					// lastLength; the final one announces the rest of the file. With
        					// bytesRead 80000 and 3 packages the lengths are 17664, 17664 and
        					// 40000 - 35328 = 4672.
        					if(top == packageNum-1){
        						// 最后一个分片的大小=总大小-已读大小, in bytes: the file holds two hex
        						// characters per byte.
        						currentLength = FileChunkReader.bytesRead / 2 - FileChunkReader.lastLength;
        					}else{
        						currentLength = 17664;
        						FileChunkReader.lastLength = FileChunkReader.lastLength + currentLength;
        					}


        					String strLength = Integer.toHexString(currentLength);

        					strLength = ByteUtil.padHex(strLength, 4);
        					String strData = ByteUtil.swapHexBytes(strLength.getBytes());

        					// Package header: 01 20, then 04 00 in the slot where data frames
        					// carry their two-byte length, then the four bytes it counts: the
        					// counter and the package length.
        					strData = new StringBuffer()
        					.append("01")
        					.append("20")
        					.append("04")
        					.append("00")
        					.append(cmdCounter)
        					.append(strData)
        					.toString().trim();
        					cmdList.add(strData);

        					int package1Cnt = 0;
        					// i walks this package's chunk indices from top * 256, while
        					// package1Cnt numbers the frames inside the package from 0 to 255; the
        					// break ends the last, partial package at the end of the list.
        					for (int i = top * 256; package1Cnt < 256; i++,package1Cnt++) {
        						if (i == chunks.size()) {
        							// 超过了文件的大小
        							break;
        						}
        						String strCnt = Integer.toHexString(package1Cnt);
        						strCnt = ByteUtil.padHex(strCnt, 2);
        						// The length counts the chunk bytes plus the one-byte frame
        						// counter: a 200-character chunk gives 100 + 1 = 101, hex 65,
        						// padded to four digits before the swap.
        						int datalength = (chunks.get(i).length() / 2) + 1;
        						String strDataLength = Integer.toHexString(datalength);
        						strDataLength = ByteUtil.padHex(strDataLength, 4);
        						String strDataLength1 = ByteUtil.swapHexBytes(strDataLength
        								.getBytes());
        						strData = new StringBuffer()
        								.append("01")
        								.append("21")
        								.append(strDataLength1)
        								.append(strCnt)
        								.append(chunks.get(i)).toString().trim();
								cmdList.add(strData);
							}
        				}
					cmdList.add(new StringBuffer().append("01").append("22").append("00").append("00").toString());
				} else {
					DataAccess.logError("2.0版本对应软件加载命令");
					// For any version other than 1.1: start frame 40 00 00, one 41 frame per
					// chunk, end frame 42 00 00, with no packages or counters.
					cmdList.add(new StringBuffer().append("40").append("00").append("00").toString());

					for (int i = 0; i < chunks.size(); i++) {
						String strDataLength = chunks.get(i);
						// This length counts only the chunk bytes: a 256-character chunk gives
						// 128, hex 80.
						int datalength = (String.valueOf(strDataLength).length() / 2);
						String strLen = Integer.toHexString(datalength);
						strLen = ByteUtil.padHex(strLen, 2);
						String frame = new StringBuffer().append("41").append(strLen).append("00")
								.append(strDataLength).toString();
						cmdList.add(frame);
					}
					cmdList.add(new StringBuffer().append("42").append("00").append("00").toString());
				}
				cmds = cmdList;
        	}
        } else if ("IDWRITEELABEL".equals(fileType) || "IDWRITEANTELABEL".equals(fileType)) {// 写入电子标签
        	List<String> cmdList = new ArrayList<String>();
        	List<String> chunks = FileChunkReader.readChunks(strFilepath, realBlock);
        	if (chunks == null) {
        		cmds = null;
        	} else {
        		DataAccess.logError("电子标签文件加载命令");
        		// The tag is 0D unless the type is IDWRITEELABEL, which switches it to 10.
        		String strTag = "0D";// IDWRITEANTELABEL
        		if ("IDWRITEELABEL".equals(fileType)) {
        			strTag = "10";//加载电子标签的命令标志
        		}
        		for (int i = 0; i < chunks.size(); i++) {
        			String strDataLength = chunks.get(i);
        			// Plus 4 for the 48, 57, tag and index bytes written before the chunk: a
        			// 100-character chunk gives 50 + 4 = 54, hex 36.
        			int datalength = (strDataLength.length() / 2) + 4;
        			String strLen = Integer.toHexString(datalength);
        			strLen = ByteUtil.padHex(strLen, 2);
        			String strData;
        			// Chunk index as two hex digits, so the pieces are numbered from 00 in file
        			// order.
        			String strId = Integer.toHexString(i);
        			strId = ByteUtil.padHex(strId, 2);

        			// Only the string "2.0" gets the 90 layout; any other version, 1.1 included,
        			// gets the 01 FF layout around the same body.
        			if (version.equals("2.0")) {
        				strData = new StringBuffer()
        				.append("90")
        				.append(strLen)
        				.append("00")
        				.append("48")
        				.append("57")
        				.append(strTag)
        				.append(strId)
        				.append(chunks.get(i))
        				.toString();
        			} else {
        				strData = new StringBuffer()
        				.append("01")
        				.append("FF")
        				.append(strLen)
        				.append("00")
        				.append("48")
        				.append("57")
        				.append(strTag)
        				.append(strId)
        				.append(chunks.get(i))
        				.toString();
        			}

        			cmdList.add(strData);
        		}
        		cmds = cmdList;
        	}
        } else if ("DWNCONFIGURE".equals(fileType)) {// 配置参数加载
        	// Configuration frames come from DataAccess.buildCommandFrames; for device type 1 the
        	// mode argument is forced to 1 instead of the caller's value.
        	if (1 == devType) {
        		cmds = DataAccess.buildCommandFrames(strFilepath, devType, realBlock, (byte)1,version);
        	} else {
        		cmds = DataAccess.buildCommandFrames(strFilepath, devType, realBlock, mode,version);
        	}
        } else if ("FASTDWNSOFT".equals(fileType)) {// 软件快速加载
        	List<String> cmdList = new ArrayList<String>();
        	// Chunks here are read with a block size 18 below realBlock, as for COMDWNCONFIGURE.
        	List<String> chunks = FileChunkReader.readChunks(strFilepath, realBlock-18);
        	if (chunks == null) {
        		cmds = null;
        	} else {
				DataAccess.logError("2.0版本对应快速加载软件加载命令");
				// Fast-load start frame: length 05 counts the five bytes 48 57 44 00 00 after the
				// 00; the end frame after the loop has the same shape with 46.
				String frame = new StringBuffer().append("90").append("05").append("00").append("48").append("57").append("44").append("00").append("00").toString();
				cmdList.add(frame);
				for (int i = 0; i < chunks.size(); i++) {
					String strDataLength = chunks.get(i);
					// Plus 6 for 48, 57, 45, the two index bytes and the 01 byte: a 100-character
					// chunk gives 50 + 6 = 56, hex 38.
					int datalength = (String.valueOf(strDataLength).length() / 2) + 6;
					String strLen = Integer.toHexString(datalength);
					strLen = ByteUtil.padHex(strLen, 2);
					// Two-byte chunk index, low byte first: chunk 300 gives 2C and then 01,
					// written 2C01.
					String strId = String.format("%02X", i % 256);
					strId = strId + String.format("%02X", i / 256);
					frame = new StringBuffer().append("90").append(strLen).append("00").append("48").append("57").append("45").append(strId).append("01").append(chunks.get(i)).toString();
					cmdList.add(frame);
				}
				frame = new StringBuffer().append("90").append("05").append("00").append("48").append("57").append("46").append("00").append("00").toString();
				cmdList.add(frame);

				cmds = cmdList;
        	}
        } else if ("COMDWNCONFIGURE".equals(fileType)) {
        	List<String> cmdList = new ArrayList<String>();
        	// Each chunk becomes one 90 frame with command 30 and a one-byte index; unlike the
        	// fast load there is no start or end frame.
        	List<String> chunks = FileChunkReader.readChunks(strFilepath, realBlock-18);
        	if (chunks == null) {
        		cmds = null;
        	} else {
        		for (int i = 0; i < chunks.size(); i++) {
        			String strDataLength = chunks.get(i);

        			String strId = Integer.toHexString(i);
        			strId = ByteUtil.padHex(strId, 2);
        			// Plus 4 for 48, 57, 30 and the index byte: a 100-character chunk gives 54,
        			// hex 36.
        			String strLen = Integer.toHexString(strDataLength.length() / 2 + 4);
        			strLen = ByteUtil.padHex(strLen, 2);

					String strData = new StringBuffer()
						.append("90")
						.append(strLen)
						.append("00")
						.append("48")
						.append("57")
						.append("30")
						.append(strId)
						.append(chunks.get(i))
						.toString();

					cmdList.add(strData);
        		}
        		cmds = cmdList;
        	}
        } else if ("SELFDEFINE-86".equals(fileType)) {// 自定义协议，加载天线信息文件
        	List<String> cmdList = new ArrayList<String>();
        	List<String> chunks = FileChunkReader.readChunks(strFilepath, realBlock);
        	if (chunks == null) {
        		cmds = null;
        	} else {
        		String strTag = "05";
        		// mode 0 selects tag 05; any other mode selects 06.
        		if (mode != 0) {
        			strTag = "06";
        		}

        		DataAccess.logError("2.0版本对应加载天线信息文件命令");
        		for (int i = 0; i < chunks.size(); i++) {
        			String strDataLength = chunks.get(i);
        			// Plus 5 for 48, 57, 86, the tag and the index byte.
        			int datalength = (String.valueOf(strDataLength).length() / 2) + 5;
        			String strLen = Integer.toHexString(datalength);
        			strLen = ByteUtil.padHex(strLen, 2);
        			// The index is taken modulo 256, so it wraps after FF: chunk 257 is numbered
        			// 01.
        			String strId = String.format("%02X", i % 256);
        			String strData = new StringBuffer()
        			.append("90")
        			.append(strLen)
        			.append("00")
        			.append("48")
        			.append("57")
        			.append("86")
        			.append(strTag)
        			.append(strId)
        			.append(chunks.get(i))
        			.toString();
        			cmdList.add(strData);
        		}
        		cmds = cmdList;
        	}
        } else {
        	// Unknown file types are logged, the waiting dialog is closed and false returns
        	// without calling downloadFile.
        	DataAccess.logError(activity.getString(R.string.log_load_no_match));
        	activity.hideWaitingDialog();
        	return false;
        }

        activity.hideWaitingDialog();
        // realLength goes in as downloadFile's mode, which becomes the tag byte of every frame
        // sent and picks the success text.
        return downloadFile(activity,cmds, realBlock, realLength, version, devType, fileType, handler);
    }

    /** Set baud rate; returns 2 on success, 0 without response, 1 on failure. */
    public static int setBaudRate(int addrTag, LinkedBlockingQueue<byte[]> responseQueue, Activity activity) {
        // Starts at 1, so an exception thrown before a reply is accepted still reports failure.
        int result = 1;

        try {
            // Stale replies are dropped so the poll below sees only replies that arrive after this
            // command.
            responseQueue.clear();

            // The length byte 07 in the header counts 48, 57, A2 and these four rate bytes.
            byte[] frame1 = ByteUtil.intToBytes(addrTag, 4);
            // Adapter command HW 0xA2 with the rate as four bytes, low byte first.
            byte[] sendBuff = ByteUtil.concat(new byte[]{0x01}, PaaConstants.defaultAddress,
                    new byte[]{(byte) 0x90, 0x07, 0x00, 0x48, 0x57, (byte) 0xA2}, frame1);

            // A failed send returns 1 at once, without waiting for a reply.
            if (!Communication.sendCmd(sendBuff)) {
                return 1;
            }

            // 取回状态后解析
            byte[] readBuffer = responseQueue.poll(5000L, TimeUnit.MILLISECONDS);
            // Waits up to 5 seconds; poll returns null on timeout, which leads to result 0.
            if (readBuffer != null) {// 有返回
                // ByteUtil.isResponseOk decides acceptance; any other reply is described and
                // stored in lastResponse for callers to show.
                if (ByteUtil.isResponseOk(readBuffer)) {
					result = 2;

                    String str = activity.getString(R.string.set_baud_rate_success);

					DataAccess.logError(new StringBuffer().append("[SendAllFrame:setBaudRate()]").append(str).toString());
                } else {
                    String errorMessage = "";

                    // The reply is described as a version 2.0 frame, whatever version the device
                    // speaks.
                    errorMessage = ErrorCodes.describeFrameErrorForVersion(readBuffer, "", "2.0",activity);
					lastResponse = errorMessage;

					DataAccess.logError(new StringBuffer().append("[SendAllFrame:setBaudRate()]").append(activity.getString(R.string.set_baud_rate_fail)).append(errorMessage).toString());
					return 1;
                }
            } else {// 无返回或串口故障
                result = 0;
				String str = activity.getString(R.string.set_baud_rate_no_resp);
				DataAccess.logError(new StringBuffer().append("[SendAllFrame:setBaudRate()]").append(str).toString());
            }
        } catch (Exception e) {
			// An exception is only logged; result is returned as it stood, which is 1 unless a
			// reply had already been accepted.
			UiHelper.appendError(e, UiHelper.newBuilder("[SendAllFrame:setBaudRate()]Exception : "));
        }

        return result;
    }

    /** Download file to device. */
    public static synchronized boolean downloadFile(final DeviceBaseActivity activity, List<String> cmds, int realBlock, byte mode, String version, byte devType, String fileType, final Handler handler) {
        // Every return path below sets downloading back to false; because the method is static
        // synchronized, two downloads can't interleave their frames on the shared responseQueue.
        downloading = true;
        boolean result = false;
        // Cleared so that a run that sends nothing ends with an empty message, which the code
        // below turns into the select-file hint.
        errorMessage = "";

        // The progress range ends at FileChunkReader.bytesRead, the same value the loop caps its
        // progress at.
        activity.showWaitingDialog(activity.getString(R.string.alert_download_file), 1, FileChunkReader.bytesRead);

        try {
            // Drops replies left over from earlier commands so each poll below pairs with the
            // command just sent.
            activity.responseQueue.clear();// 清空结果缓存
            if (cmds != null && cmds.size() > 0) {

                for (int ii = 0; ii < cmds.size(); ii++) {
					String cmdContent = cmds.get(ii);
					// Each hex command gets mode as its tag byte and the default address in front.
					byte[] sendBuff = buildFrameConfirmData(mode, cmdContent);

                    // A failed send returns false without showing any dialog.
                    if (!Communication.sendCmd(sendBuff)) {// 命令发送失败
                        result = false;
                        activity.hideWaitingDialog();
                        downloading = false;
                        return result;
                    }

                    // 取回状态后解析，有一次等待
                    byte[] readBuffer = activity.responseQueue.poll(15000L, TimeUnit.MILLISECONDS);

					// Progress moves half a block per command and lags one command, because ii
					// starts at 0: realBlock 400 and ii 3 show 200 * 3 = 600, capped at bytesRead.
					int showLength = (realBlock / 2) * ii;// 发一次命令，移动一半的进度长度
					if (showLength > FileChunkReader.bytesRead) {
						showLength = FileChunkReader.bytesRead;
					}
					activity.updateWaitingProgress(showLength);

                    // 2.无返回或串口故障
                    if (readBuffer == null) {
                    	// errorMessage is static, and the Runnable reads it when it runs 8 ms
                    	// later, so the dialog shows whatever the field holds at that moment.
                    	errorMessage = activity.getString(R.string.error_download_file_no_resp);
						DataAccess.logError(new StringBuffer().append("[SendAllFrame:downloadFile()]").append(errorMessage).toString());
                        activity.hideWaitingDialog();
						handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    MessageDialog.showMessage(activity, errorMessage);// 错误提示
                                }
                            }
                        }, 8L);
                        result = false;
                        downloading = false;
                        return result;
                    }

					// 3.判断返回的数据正确不正确
					boolean failed;
					// These five types are checked with isResponseOk; DWNSOFT, DWNCONFIGURE and
					// any other type are checked with isValidResponse against devType.
					if ("IDWRITEELABEL".equals(fileType) || "IDWRITEANTELABEL".equals(fileType) || "FASTDWNSOFT".equals(fileType) || "COMDWNCONFIGURE".equals(fileType) || "SELFDEFINE-86".equals(fileType)) {
						failed = !ByteUtil.isResponseOk(readBuffer);
					}else{
						failed = !ByteUtil.isValidResponse(readBuffer,devType);
					}

					if (failed) {
						errorMessage = activity.getString(R.string.error_download_file_fail);
						// For version 1.1, label types get the per-version description and all
						// other types the list from decodeErrorCodes. For other versions,
						// FASTDWNSOFT, COMDWNCONFIGURE and the two label types get the per-version
						// description; the rest, SELFDEFINE-86 included, get describeFrameError
						// with devType.
						if(version.equals("1.1")) {
							if ("IDWRITEELABEL".equals(fileType) || "IDWRITEANTELABEL".equals(fileType)) {
								errorMessage += ErrorCodes.describeFrameErrorForVersion(readBuffer, fileType, version,activity);
							}else{
								List<String> decodeResults = ErrorCodes.decodeErrorCodes(readBuffer);
                            	errorMessage += decodeResults.toString();
							}
						} else if (!"IDWRITEELABEL".equals(fileType) && !"IDWRITEANTELABEL".equals(fileType)
								&& !"FASTDWNSOFT".equals(fileType) && !"COMDWNCONFIGURE".equals(fileType)) {
							errorMessage += ErrorCodes.describeFrameError(readBuffer, devType);
						} else {
							errorMessage += ErrorCodes.describeFrameErrorForVersion(readBuffer, fileType, version,activity);
						}

						DataAccess.logError(new StringBuffer().append("[SendAllFrame:downloadFile()]").append(errorMessage).toString());

						activity.hideWaitingDialog();
						handler.postDelayed(new Runnable() {// 错误提示
								@Override
								public void run() {
									if (!activity.isFinishing()) {
										MessageDialog.showMessage(activity,errorMessage);
									}
								}
							}, 8L);
						result = false;
						downloading = false;
						return result;
					}
                }

                // Reached only when every command was acknowledged; mode 1 picks the PAA success
                // text.
                if (mode == 1) {
                	errorMessage = activity.getString(R.string.alert_download_paa_file_successful);
                } else {
                	errorMessage = activity.getString(R.string.alert_download_file_successful);
                }
            }

			// Also reached with null or empty cmds, in which case errorMessage is still the empty
			// string set on entry.
			activity.hideWaitingDialog();
			{
				DataAccess.logError(new StringBuffer().append("[SendAllFrame:downloadFile()]").append(errorMessage).toString());
			}

            // For these types the message is shown from the handler, or the select-file hint when
            // cmds is null or the message is empty; DWNSOFT and FASTDWNSOFT get their own dialog
            // further down.
            if ("DWNFILE".equals(fileType) || "DWNCONFIGURE".equals(fileType)
            		|| "IDWRITEELABEL".equals(fileType) || "IDWRITEANTELABEL".equals(fileType)
					|| "COMDWNCONFIGURE".equals(fileType) || "SELFDEFINE-86".equals(fileType)) {
                // The download may run on a worker thread, so the result is shown from the handler.
                if (cmds == null) {
                	errorMessage = activity.getString(R.string.alert_select_correct_file);
                }
                // Held in a final local, so later writes to the static errorMessage don't change
                // what this dialog shows.
                final String shown = TextUtils.isEmpty(errorMessage)
                        ? activity.getString(R.string.alert_select_correct_file) : errorMessage;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            MessageDialog.showMessage(activity, shown);
                        }
                    }
                }, 8L);
			}

            // Cleared before the result dialogs appear, since they are only posted here and run
            // later.
            downloading = false;
			// 软件成功地加载完成/处理错误
			if ("DWNSOFT".equals(fileType) || "FASTDWNSOFT".equals(fileType)) {
				Runnable r;
				// With null cmds the dialog only shows the hint. Otherwise tapping it starts
				// MainViewActivity with CLEAR_TOP and SINGLE_TOP, which reuses an existing
				// instance and closes the activities above it.
				if (cmds == null) {
					errorMessage = activity.getString(R.string.alert_select_correct_file);
					r = new Runnable() {
					@Override
					public void run() {
						if (!activity.isFinishing()) {
							MessageDialog mDialog = new MessageDialog(activity, errorMessage);
							mDialog.show();
						}
					}
				};
				} else {
					r = new Runnable() {
						@Override
						public void run() {
							if(!activity.isFinishing()) {
								MessageDialog mDialog = new MessageDialog(activity, errorMessage);
								mDialog.clickListener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(activity, MainViewActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);
										activity.startActivity(intent);
									}
								};
						        mDialog.show();
						    }
						}
					};
				}
				handler.postDelayed(r, 8L);// 错误提示
			}
			// true covers every path that gets here, including null cmds where nothing was sent;
			// only send failures, missing or rejected replies and exceptions return false.
			result = true;
		} catch (Exception e) {
			// An exception is logged and closes the progress dialog but shows the user no message.
			result = false;
			DataAccess.logError(new StringBuffer().append("[SendAllFrame:downloadFile()]").append("Exception:").append(e.toString()).toString());

            downloading = false;
            activity.hideWaitingDialog();
		}

        return result;
    }

    /** 0x91 query frame. */
    public static byte[] buildQueryFrame() {
        // The tag is fixed at 01 rather than taken from a parameter.
        byte[] tag = {0x01};
        byte[] address = PaaConstants.defaultAddress;
        byte[] data;
        String str = new StringBuffer()
        .append("48")
        .append("57")
        .append("91")
        .toString().trim();
        // The length byte counts the body after the 00: 485791 is six characters, so 3, written
        // 03, giving 90 03 00 48 57 91.
        String frameLen = ByteUtil.padHex(Integer.toHexString(str.length() / 2), 2);
        str = new StringBuffer()
        .append("90")
        .append(frameLen)
        .append("00")
        .append(str)
        .toString().trim();
        byte[] temp = new byte[str.length() / 2];
        // hexToBytes fills a buffer sized at half the hex length, and its return value is used as
        // the data.
        data = ByteUtil.hexToBytes(str, temp);
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }

	/** 0x45 frame without data. */
    public static byte[] buildFrameGetBypassMode(byte frameTag) {
		byte[] header = { frameTag };
		// Length 00: nothing follows the 45 command.
		byte[] fixedData = { (byte) 0x45, (byte) 0x00, (byte) 0x00 };

        return ByteUtil.concat(header, new byte[][]{ PaaConstants.defaultAddress, fixedData });
	}

	/** 0x46 frame with one parameter byte. */
    public static byte[] buildFrameParam(byte frameTag, byte controlByte) {
		byte[] header = { frameTag };
        // Length 01 counts the single controlByte.
        byte[] data = new byte[]{ (byte) 0x46, 0x01, 0x00, controlByte };
        byte[][] groups = new byte[][]{ PaaConstants.defaultAddress, data };

        return ByteUtil.concat(header, groups);
    }

	/** 0x47 frame with two parameter bytes. */
    public static byte[] buildFrameData(byte frameTag, byte paramA, byte paramB) {
        byte[] tag = {frameTag};
        // Length 02 counts paramA and paramB, which are appended after it.
        byte[] data = {0x47, 0x02, 0x00};
        byte[] value = {paramA, paramB};
        byte[] pre1 = ByteUtil.concat(tag, new byte[][]{
        		PaaConstants.defaultAddress, data, value});
        return pre1;
    }

    /** 0x48 frame: sub-unit, file index and the four-byte offset to read from. */
    public static byte[] buildFrameLong(byte frameTag, byte subUnit, byte fileIndex, long offset) {
		// Length 06 counts subUnit, fileIndex and the four offset bytes; the int cast keeps only
		// the low 32 bits of offset.
		return ByteUtil.concat(new byte[]{ frameTag }, PaaConstants.defaultAddress,
				new byte[]{ 0x48, 0x06, 0x00, subUnit, fileIndex }, ByteUtil.intToBytes((int) offset, 4));
    }

    /** 0x82 frame; 0x34 (single RET) when flag is 1. */
    public static byte[] buildFrameGetTilt(byte frameTag, byte flag, byte subUnitNo, String version) {
        byte[] tag = {frameTag};
        byte[] address = PaaConstants.defaultAddress;

        byte[] data;
        // flag 1 selects the single RET command 34 with no data, with 01 in front for version 1.1;
        // any other flag sends 82 with subUnitNo as its one data byte.
        if (flag == 1) {
            if (version.equals("1.1")) {
                byte[] header = {0x01, 0x34, 0x00, 0x00};
                data = header;
            } else {
            byte[] header = {0x34, 0x00, 0x00};
                data = header;
            }
        } else {
            byte[] header = {(byte) 0x82, 0x01, 0x00, subUnitNo};
            data = header;
        }

        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }

    /** 0x73 frame; 0x43 for version 1.1. */
    public static byte[] buildFrameGetTmaGain(byte frameTag, byte selectFlag, String version) {
        byte[] tag = {frameTag};
        byte[] address = PaaConstants.defaultAddress;
        byte[] data;

        // Version 1.1 sends 01 43 with no data and drops selectFlag; other versions send 73 with
        // selectFlag as the data.
        if (version.equals("1.1")) {
            byte[] header = {0x01, 0x43, 0x00, 0x00};
			data = header;
        } else {
            byte[] header = {0x73, 0x01, 0x00, selectFlag};
			data = header;
        }
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }

    /** 0x80 frame; 0x31 (single RET) when mode is 1. */
    public static byte[] buildFrameCalibrate(byte frameTag, byte mode, String version, byte flag) {
        byte[] tag = {frameTag};
        byte[] address = PaaConstants.defaultAddress;
        byte[] data;

        // mode 1 sends 31 with no data, with 01 in front for version 1.1; any other mode sends 80
        // with flag as its data byte.
        if (mode == 1) {
            if (version.equals("1.1")) {
				byte[] header = {0x01, 0x31, 0x00, 0x00};
				data = header;
            } else {
            	byte[] header = {0x31, 0x00, 0x00};
    			data = header;
            }
        } else {
            byte[] header = {(byte) 0x80, 0x01, 0x00, flag};
			data = header;
        }

        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }


    /** 0x81 frame followed by the payload; 0x33 (single RET) when mode is 1. */
    public static byte[] buildFrameSetTilt(byte frameTag, byte mode, String version, byte payloadIndex, byte[] payload) {
        byte[] tag = {frameTag};
        byte[] address = PaaConstants.defaultAddress;
        byte[] data;
        // mode 1 sends 33 with length 02; other modes send 81 with length 03, counting
        // payloadIndex and two more bytes. Both lengths are fixed, and the payload is appended as
        // given.
        if (mode == 1) {
            if (version.equals("1.1")) {
                byte[] header = {0x01, 0x33, 0x02, 0x00};
                data = header;
            } else {
            	byte[] header = {0x33, 0x02, 0x00};
                data = header;
            }
        } else {
            byte[] header = {(byte) 0x81, 0x03, 0x00, payloadIndex};
            data = header;
        }

        byte[] frame = ByteUtil.concat(tag, address, data, payload);
        return frame;
    }

    /** Two header bytes followed by the data. */
    public static byte[] buildFramePayload(byte frameTag, byte data2, byte[] data) {
        // No address is added: with data2 set to the length of data, the result is one
        // tag-length-value entry, as buildFrameAddresses uses it.
        byte[] tag = {frameTag, data2};
        byte[][] value = {data};
        byte[] pre1 = ByteUtil.concat(tag, value);

        return pre1;
    }

    /** 0x0E, 0x74 or 0x83 frame followed by the data, chosen by device type and version. */
    public static byte[] buildFrameSetDeviceData(byte frameTag, byte commandCode, byte[] data, String version, byte devType, byte payloadIndex) {
        byte[] tag = {frameTag};
        byte[] address = PaaConstants.defaultAddress;
        byte[] type;
        // devType 1, 0x40, or 2 with version 1.1 get command 0E; 0x31, 2 with version 2.0, or -2
        // (0xFE) get 74; every other case gets 83. buildFrameGetDeviceData splits on the same
        // values.
        if (devType != 1 && devType != 0x40 && !(devType == 2 && version.equals("1.1"))) {
			if (devType != 0x31 && !(devType == 2 && version.equals("2.0")) && devType != -2) {
                // The length counts payloadIndex and commandCode plus the data; the byte cast
                // wraps for data longer than 253 bytes.
                byte[] header = {(byte) 0x83, (byte) (data.length + 2), 0x00, payloadIndex, commandCode};
                type = header;
            } else {
                byte[] header = {(byte) 0x74, (byte) (data.length + 2), 0x00, payloadIndex,
                        commandCode};
				type = header;
        	}
        } else {
            // In the 0E form the length counts commandCode plus the data, and no payloadIndex is
            // sent.
            byte dataLen = (byte) (data.length + 1);
            if (version.equals("1.1")) {// 1.1版本的命令
                byte[] header = {0x01, 0x0E,
                        dataLen,// 后续包含的数据长度；
                        0x00,
                        commandCode};
                type = header;
            } else {
            	byte[] header = {0x0E, dataLen,// 后续包含的数据长度；
            			0x00,
                        commandCode};
                type = header;
            }
        }
        return ByteUtil.concat(tag, address, type, data);
    }

    /** Tag and address followed by the four chunks. */
    public static byte[] buildFrameChunks(byte tag, byte data, byte[] chunk1, byte[] chunk2, byte[] chunk3, byte[] chunk4) {
        byte[] header = {tag};
        byte[] pre1 = {};
        // Parts are joined in order: tag, default address, then chunk1 to chunk4.
        return ByteUtil.concat(header, PaaConstants.defaultAddress, pre1, chunk1, chunk2, chunk3, chunk4);
    }

    /**
     * 0xBF frame: 05 04 startAddress, 06 04 endAddress, 07 01 listenMode, 08 01 listenFlag.
     */
    public static byte[] buildFrameAddresses(byte flag, int startAddr, int endAddr, byte listenMode, byte listenFlag) {
        // Frame: flag, BF, 81 80, a length byte, then four entries built by buildFramePayload.
        byte[] header = {flag};
        byte[] pre1 = {(byte) 0xBF};
        // Format and group of the link parameters, and their length, filled in below.
        byte[] pre2 = {(byte) 0x81, (byte) 0x80, 0x00};
        byte[] start = new byte[1];

        pre2 = ByteUtil.concat(pre2,
                new byte[][]{buildFramePayload((byte) 0x05, (byte) 0x04, ByteUtil.intToBytes(startAddr * 8, 4))});
        pre2 = ByteUtil.concat(pre2,
                new byte[][]{buildFramePayload((byte) 0x06, (byte) 0x04, ByteUtil.intToBytes(endAddr * 8, 4))});
        start[0] = listenMode;

        pre2 = ByteUtil.concat(pre2,
                new byte[][]{buildFramePayload((byte) 0x07, (byte) 0x01, start)});
        start[0] = listenFlag;
        pre2 = ByteUtil.concat(pre2, new byte[][]{buildFramePayload((byte) 0x08, (byte) 0x01, start)});

        // The four entries take 6 + 6 + 3 + 3 = 18 bytes, so the length byte becomes 18, hex 12.
        pre2[2] = (byte) (pre2.length - 3);// 长度不包含前三个字节
        return ByteUtil.concat(header, new byte[][]{pre1, pre2});
    }


	/** Clear-alarms frame 0x06. */
	public static byte[] buildFrameClearAlarms(byte frameTag, String version) {
		byte[] tag = {frameTag};
		byte[] address = PaaConstants.defaultAddress;
		byte[] data;
		// Only the string "2.0" gets the short form; any other version gets the 01-prefixed form.
		if (version.equals("2.0")) {
			byte[] header = {0x06, 0x00, 0x00};
			data = header;
		} else {
			byte[] header = {0x01, 0x06, 0x00, 0x00};
			data = header;
		}
		byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
		return frame;
	}

	/** 0x0F, 0x75 or 0x84 frame, chosen by device type and version. */
	public static byte[] buildFrameGetDeviceData(byte frameTag, String version, byte mode, byte devType, byte option) {
		byte[] tag = {frameTag};
		byte[] address = PaaConstants.defaultAddress;
		byte[] data;
		// 0F for devType 1, 0x40, or 2 with version 1.1; 75 for 0x31, 2 with version 2.0, or 0xFE;
		// otherwise 84. These are the same values that split buildFrameSetDeviceData.
		if (devType == 1 || devType == 0x40 || (devType == 2 && version.equals("1.1"))) {
			if (version.equals("1.1")) {
				// In the 0F form only mode is sent and option is dropped.
				byte[] header = {0x01, 0x0F, 0x01, 0x00, mode};
				data = header;
			} else {
				byte[] header = {0x0F, 0x01, 0x00, mode};
				data = header;
			}
		} else if (devType == 0x31 || (devType == 2 && version.equals("2.0")) || devType == (byte) 0xFE) {
			byte[] header = {0x75, 0x02, 0x00, option, mode};
			data = header;
		} else {
			byte[] header = {(byte) 0x84, 0x02, 0x00, option, mode};
			data = header;
		}
		byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
		return frame;
	}

	/** Label read frame; the "11" marker is left out for IDREADANTELABEL. */
	public static byte[] buildFrameLabel(byte frameTag, String version, String strLabel, byte indexLabelId) {

		byte[] pre1 = {frameTag};
		byte[] pre2 = PaaConstants.defaultAddress;
		int tagLength;
		// str1 first holds the label index as two hex digits and is reused below for the length
		// byte.
		String str1 = ByteUtil.padHex(Integer.toHexString(indexLabelId), 2);
		byte[] frame;
		String str4;
		String str3 = "IDREADANTELABEL".equals(strLabel) ? "0E" : "11";

		String str2 = new StringBuffer()
		.append("48")
		.append("57")
		.append(str3)
		.append(str1)
		.toString().trim();
		// With a one-byte index the body 48 57, marker and index is 4 bytes, giving length 04.
		tagLength = str2.length() / 2;// 有效数据的字节数
		str1 = ByteUtil.padHex(Integer.toHexString(tagLength), 2);

		// Version 1.1 wraps the body as 01 FF length 00; other versions as 90 length 00.
		if (version.equals("1.1")) {
			str4 = new StringBuffer()
			.append("01")
			.append("FF")
			.append(str1)
			.append("00")
			.append(str2)
			.toString().trim();
		} else {
			str4 = new StringBuffer()
			.append("90")
					.append(str1)
					.append("00")
			.append(str2)
			.toString().trim();
		}

		frame = new byte[str4.length() / 2];
		frame = ByteUtil.hexToBytes(str4, frame);
		byte[] send = ByteUtil.concat(pre1, new byte[][]{pre2, frame});
		return send;
	}

	/** 0x44 frame followed by the data. */
	public static byte[] buildFrameSetBypassMode(byte frameTag, byte[] ports) {
		byte[] tag = new byte[]{frameTag};
		byte[] address = PaaConstants.defaultAddress;

		// The length byte is the port count, cast to a byte.
		byte vn = (byte) ports.length;
		byte[] data = new byte[]{0x44, vn, 0x00};
		byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data, ports});

		return frame;
	}

	/** Adapter power-switch frame (HW 0x93) carrying the switch state. */
	public static byte[] buildFramePowerSwitch(int switchState) {
		byte[] tag = {0x01};
		byte[] address = PaaConstants.defaultAddress;
		// Length 04 counts 48, 57, 93 and the switch state; the cast keeps only the low 8 bits of
		// switchState.
		byte[] data = {(byte)0x90, 0x04, 0x00};

		byte[] data2 = new byte[]{0x48, 0x57, (byte)0x93, (byte) switchState};
		byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data, data2});

		return frame;
	}

    /** 0x01 status query frame. */
    public static byte[] buildStatusFrame() {
        byte[] tag = {0x01};
        byte[] address = PaaConstants.defaultAddress;
        byte[] data;
        String str = new StringBuffer()
        .append("48")
        .append("57")
        .append("01")
        .toString().trim();
        // Same layout as buildQueryFrame with command 01: body 485701 gives length 03.
        String frameLen = ByteUtil.padHex(Integer.toHexString(str.length() / 2), 2);
        str = new StringBuffer()
        .append("90")
        .append(frameLen)
        .append("00")
        .append(str)
        .toString().trim();
        byte[] temp = new byte[str.length() / 2];
        data = ByteUtil.hexToBytes(str, temp);
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }

    /** 0x43 frame without data. */
    public static byte[] buildFrameGetCapability(byte flag) {
        byte[] tag = {flag};
        byte[] address = PaaConstants.defaultAddress;

        // Length 00: nothing follows the 43 command.
        byte[] data = {0x43, 0x00, 0x00};
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});

        return frame;
    }

    /** 0x84 frame with one parameter byte. */
    public static byte[] buildFrameGetSdaMode(byte frameTag, byte controlByte) {
        byte[] tag = {frameTag};
        // One data byte, controlByte, follows 84 01 00.
        byte[] pre1 = {(byte) 0x84, 0x01, 0x00, controlByte};
        return ByteUtil.concat(tag, new byte[][]{PaaConstants.defaultAddress, pre1});
    }

	/** 0x73 frame with two parameter bytes. */
	public static byte[] buildFrameOptionPair(byte frameTag, byte tag, byte mode) {
		byte[] tagBytes = {frameTag};
		// Two data bytes follow: tag, then mode.
		byte[] dataBytes = {0x73, 0x02, 0x00, tag, mode};
		return ByteUtil.concat(tagBytes, new byte[][]{PaaConstants.defaultAddress, dataBytes});
	}

	/** 0x71 frame; 0x41 for version 1.1. */
	public static byte[] buildFrameGetTmaMode(byte frameTag, byte selectFlag, String version) {
		byte[] tag = {frameTag};
		byte[] data;
		// Version 1.1 sends 01 41 with no data, dropping selectFlag.
		if (version.equals("1.1")) {
			byte[] header = {0x01, 0x41, 0x00, 0x00};
			data = header;
		} else {
			byte[] header = {0x71, 0x01, 0x00, selectFlag};
			data = header;
		}
		byte[] frame = ByteUtil.concat(tag, new byte[][]{PaaConstants.defaultAddress, data});
		return frame;
	}

	/** 0x72 frame; 0x42 for version 1.1. */
	public static byte[] buildFrameSetTmaGain(byte frameTag, byte mode, String version, byte selectFlag) {
		byte[] tag = {frameTag};
		byte[] data;
		// Version 1.1 sends 01 42 with selectFlag only; other versions send 72 with mode and then
		// selectFlag.
		if (version.equals("1.1")) {
			byte[] header = {0x01, 0x42, 0x01, 0x00, selectFlag};
			data = header;
		} else {
			byte[] header = {0x72, 0x02, 0x00, mode, selectFlag};
			data = header;
		}
		byte[] frame = ByteUtil.concat(tag, new byte[][]{PaaConstants.defaultAddress, data});
		return frame;
	}

	/** Device-information frame 0x05. */
	public static byte[] buildFrameGetDeviceInfo(byte frameTag, String version) {
		byte[] tag = {frameTag};
		byte[] data;
		// Only the string "2.0" uses the short 05 form; other versions get the 01 prefix.
		if (version.equals("2.0")) {
			byte[] header = {0x05, 0x00, 0x00};
			data = header;
		} else {
			byte[] header = {0x01, 0x05, 0x00, 0x00};
			data = header;
		}
		byte[] frame = ByteUtil.concat(tag, new byte[][]{PaaConstants.defaultAddress, data});
		return frame;
	}

	/** Tag and address followed by the raw data. */
	public static byte[] buildFrameRaw(byte frameTag, byte[] data) {
		byte[] tag = {frameTag};

		// data follows the address with no command or length bytes added.
		byte[] frame = ByteUtil.concat(tag, PaaConstants.defaultAddress, data);

		return frame;
	}

    /** 0x94 frame. */
    public static byte[] buildConfirmFrame() {
        byte[] tag = {0x01};
        byte[] address = PaaConstants.defaultAddress;
        byte[] data;
        String str = new StringBuffer()
        .append("48")
        .append("57")
        .append("94")
        .toString().trim();
        // Same layout as buildQueryFrame with command 94: body 485794 gives length 03.
        String frameLen = ByteUtil.padHex(Integer.toHexString(str.length() / 2), 2);
        str = new StringBuffer()
        .append("90")
        .append(frameLen)
        .append("00")
        .append(str)
        .toString().trim();
        byte[] temp = new byte[str.length() / 2];
        data = ByteUtil.hexToBytes(str, temp);
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }
    
    /** Tag and address with empty data. */
    public static byte[] buildFrameConfirm(byte frameTag) {
		byte[] tag = {frameTag};
		byte[] address = PaaConstants.defaultAddress;

		// The tag and the address, with nothing after them.
		byte[] frame = ByteUtil.concat(tag, address);
		return frame;
	}

	/** 0x79 frame for flags 49, 2 and -2, otherwise 0x88. */
    public static byte[] buildFrameGetSubUnitCount(byte tag, byte flag) {
        byte[] data;
        // 49 is 0x31; with 2 and -2 (0xFE) these are the values that select 74 and 75 in the
        // device-data builders, here regardless of version. They get 79, and every other flag gets
        // 88.
        if (49 == flag || 2 == flag || -2 == flag) {
            data = new byte[]{(byte) 0x79, 0x00, 0x00};
        } else {
            data = new byte[]{(byte) 0x88, 0x00, 0x00};
        }

        return ByteUtil.concat(new byte[]{tag}, new byte[][]{PaaConstants.defaultAddress, data});
    }

	/** 0x83 frame with two parameter bytes. */
	public static byte[] buildFrameSetSdaMode(byte frameTag, byte tag, byte mode) {
		byte[] tagBytes = {frameTag};
		// Two data bytes follow: tag, then mode.
		byte[] dataBytes = {(byte) 0x83, 0x02, 0x00, tag, mode};
		return ByteUtil.concat(tagBytes, new byte[][]{PaaConstants.defaultAddress, dataBytes});
	}

	/** 0x70 frame with two parameter bytes; 0x40 for version 1.1. */
	public static byte[] buildFrameSetTmaMode(byte frameTag, byte tag, String version, byte mode) {
		byte[] pre1 = {frameTag};
		byte[] pre2 = PaaConstants.defaultAddress;
		byte[] pre3;
		// Version 1.1 sends 01 40 with mode only; other versions send 70 with tag and then mode.
		if (version.equals("1.1")) {
			byte[] header = {0x01, 0x40, 0x01, 0x00, mode};
			pre3 = header;
		} else {
			byte[] header = {0x70, 0x02, 0x00, tag, mode};
			pre3 = header;
		}
		byte[] frame = ByteUtil.concat(pre1, new byte[][]{pre2, pre3,});
		return frame;
	}

    /** Tag and address followed by the hex command string as bytes. */
    public static byte[] buildFrameConfirmData(byte tag, String cmdOption) {
        byte[] frame = {};
        // Two hex characters make one byte; downloadFile calls this for every command, with its
        // mode as the tag.
        frame = new byte[cmdOption.length() / 2];
        frame = ByteUtil.hexToBytes(cmdOption, frame);
        return ByteUtil.concat(new byte[]{tag}, new byte[][]{PaaConstants.defaultAddress, frame});
    }

    /** 0x7B frame with one parameter byte. */
    public static byte[] buildFrameGetBeamWidths(byte frameTag, byte flag) {
        byte[] tag = {frameTag};
        byte[] address = PaaConstants.defaultAddress;
        byte[] data;
        // Length 01 counts the flag byte.
        data = new byte[]{(byte) 0x7B, 0x01, 0x00, flag};
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});

        return frame;
    }

    /** Sequence number sent by buildFrameCounted, incremented on each call. */
    public static int frameCounter = 0;

    /** 0x87 frame carrying the next sequence number. */
    public static byte[] buildFrameCounted(byte flag, String version) {
        byte[] tag = {flag};
        byte[] address = PaaConstants.defaultAddress;
        // The current counter value is sent and the static value then increments; nothing in this
        // class resets it, so each call sends the next number.
        String str = ByteUtil.padHex(Integer.toHexString(frameCounter), 2);
        frameCounter++;
        // The body 48 57 87 04 plus the counter is 5 bytes, giving length 05.
        str = new StringBuffer()
        .append("48")
        .append("57")
        .append("87")
        .append("04")
        .append(str) // 发回对应的序列号
        .toString().trim();

        byte[] temp;
        String frameLen = ByteUtil.padHex(Integer.toHexString(str.length() / 2), 2);

        // Version 1.1 wraps the body as 01 FF length 00; other versions as 90 length 00.
        if (version.equals("1.1")) {// 1.1版本的命令
            str = new StringBuffer()
            .append("01")
            .append("FF")
            .append(frameLen)
            .append("00")
            .append(str)
            .toString().trim();
        } else {
            str = new StringBuffer()
                    .append("90")
                    .append(frameLen)
                    .append("00")
                    .append(str)
            .toString().trim();
        }
        temp = new byte[str.length() / 2];
        byte[] data = ByteUtil.hexToBytes(str, temp);
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }

    /** 0x7A frame with one parameter byte. */
    public static byte[] buildFrameGetRvdFunctions(byte frameTag, byte flag) {
        byte[] tag = {frameTag};
        byte[] pre1 = {(byte) 0x7A, 0x01, 0x00, flag};
        return ByteUtil.concat(tag, new byte[][]{PaaConstants.defaultAddress, pre1});
    }

    /** 0x02 0x01 frame. */
    public static byte[] buildFrameCheck(byte flag, String version) {
        byte[] tag = {flag};
        byte[] address = PaaConstants.defaultAddress;
        String str = new StringBuffer()
        .append("48")
        .append("57")
        .append("02")
        .append("01")
        .toString().trim();
        byte[] temp;
        // The body 48570201 is 4 bytes, so the length is 04.
        String frameLen = ByteUtil.padHex(Integer.toHexString(str.length() / 2), 2);

        if (version.equals("1.1")) {// 1.1版本的命令
            str = new StringBuffer()
            .append("01")
            .append("FF")
            .append(frameLen)
            .append("00")
            .append(str)
            .toString().trim();
        } else {
            str = new StringBuffer()
                    .append("90")
                    .append(frameLen)
                    .append("00")
                    .append(str)
                    .toString().trim();
        }
        temp = new byte[str.length() / 2];
        byte[] data = ByteUtil.hexToBytes(str, temp);
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }

    /** 0x7C frame with one parameter byte. */
    public static byte[] buildFrameGetSdaModes(byte frameTag, byte flag) {
        byte[] tag = {frameTag};
        byte[] address = PaaConstants.defaultAddress;
        // Length 01 counts the flag byte.
        byte[] data = {0x7C, 0x01, 0x00, flag};
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});

        return frame;
    }

    /** Reset frame 0x03. */
    public static byte[] buildFrameResetDevice(byte frameTag, String version) {
        byte[] tag = {frameTag};
        byte[] address = PaaConstants.defaultAddress;
        byte[] data;

        // Version 1.1 adds the 01 prefix; other versions send 03 00 00.
        if (version.equals("1.1")) {
            byte[] header = {0x01, 0x03, 0x00, 0x00};
            data = header;
        } else {
            byte[] header = {0x03, 0x00, 0x00};
            data = header;
        }
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }

    /** 0x70 frame with one parameter byte. */
    public static byte[] buildFrameResetWeightingFactors(byte frameTag, byte channel) {
        byte[] tag = {frameTag};
        byte[] address = PaaConstants.defaultAddress;

        // Length 01 counts the channel byte.
        byte[] data = {0x70, 0x01, 0x00, channel};
        byte[] frame = ByteUtil.concat(tag, new byte[][]{address, data});
        return frame;
    }

	/** Equipment-mode frame (HW 0x50) with the mode byte; null when no device matches the tag. */
	public static byte[] buildFrameEquipmentMode(byte frameTag, byte mode) {
		byte[] pre1 = {frameTag};
		byte[] pre2 = PaaConstants.defaultAddress;
		byte[] data;
		// frameTag is passed to findByAddress, and the protocol version comes from the device
		// found rather than from a parameter.
		DeviceInfo deviceInfo = DeviceInfo.findByAddress(frameTag);
		if (deviceInfo == null) {
			// Callers must handle null when no device matches the tag.
			return null;
		}
		// In both forms, length 04 counts 48, 57, 50 and the mode byte.
		if (deviceInfo.info.protocolVersion.equals("1.1")) {
			byte[] header = {0x01, (byte) 0xFF, 0x04, 0x00, 0x48, 0x57, 0x50, mode};
			data = header;
		} else {
			byte[] header = {(byte) 0x90, 0x04, 0x00, 0x48, 0x57, 0x50, mode};
			data = header;
		}
		return ByteUtil.concat(pre1, new byte[][]{pre2, data});
	}

	// true from the start of downloadFile until it returns, on success, failure or exception.
	public static boolean downloading;// 是否正在加载标志

	/** 错误提示字符 */
	public static String errorMessage = "";
	/** 最近一次回复的内容 */
	public static String lastResponse = "";

}
