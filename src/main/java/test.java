import com.mz.li.Tool.Tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class test {
    public static void main(String[] args){
        File input = new File("/Users/user/Downloads/full.txt");
        File path = new File(input.getParentFile() + File.separator + "unCode.txt");
        if(path.exists()){
           path.delete();
        }
        try {
            unCodeFile(input,path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private static File unCodeFile(File source, File dest) throws IOException {
        sendProgressGb("开始解密数据......", false, false);
        //开始解密数据
        if (!dest.exists()) {
            dest.createNewFile();
        }
        OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(dest.getAbsoluteFile()), StandardCharsets.ISO_8859_1);
        BufferedWriter bw = new BufferedWriter(fw);
        int s = 0;
        long z = source.length();
        String lost = "";
        //保存上次读取多余的部分
        while (s < z) {
            //从上次未处理的尾部重新读取
            int offset = s - lost.length();
            //开始读取
            String text = readFromFile(source, offset);
            if (text.isEmpty()) break;
            // Each byte is read as one character (ISO-8859-1) and written back as the same byte, so
            // the character count is the byte offset that seek uses.
            s = offset + text.length();
            //偏移量
            String[] fenge = text.split("\\|");
            int y;
            //最后是否含有不完整内容
            if (fenge.length > 1 && s < z) {
                // Before the end of the file the last piece after the final '|' may be cut off; it
                // is kept in lost and written as an empty line instead.
                y = fenge.length - 1;
                lost = fenge[y];
                fenge[y] = "";
            } else {
                y = fenge.length;
            }
            //缓存尾部不完整内容
            int per = Tools.getPer(s, (int) source.length());
            // Caps the shown percentage should it pass 100.
            if (per > 100) {
                per = 96;
            }
            int length = fenge.length;
            boolean dian = false;
            for (int i = 0; i < length; i++) {
                // Prints progress once per ten records, switching between two dot patterns.
                if (i % 10 == 0) {
                    if (dian) {
                        sendProgressGb("正在解密数据:" + per + "%......", false, false);
                        dian = false;
                    } else {
                        sendProgressGb("正在解密数据:" + per + "%...   ", false, false);
                        dian = true;
                    }
                }
                bw.write(fenge[i] + '\n');
                //内存释放
                fenge[i] = null;
            }
        }
        bw.flush();
        bw.close();
        return dest;
    }

    /**
     * Reads one block of up to 1 MiB starting at byte offset; each byte read becomes one character.
     */
    private static String readFromFile(File file, int offset) {
        byte[] buffer = new byte[1024 * 1024];
        //1M
        try {
            RandomAccessFile rf = new RandomAccessFile(file, "r");
            if (offset > file.length()) return "";

            rf.seek(offset);

            int read = rf.read(buffer);
            rf.close();
            return new String(buffer, 0, read, StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void sendProgressGb(String temp, boolean b, boolean b1) {
        System.out.println(temp);
    }
}
