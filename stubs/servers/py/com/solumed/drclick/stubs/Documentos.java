// Stand-in server, not the real one: writes the documents and images the stand-in serves
// (a plain PDF, one page per item, and a one-colour PNG placeholder), by hand, with no library.
package py.com.solumed.drclick.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Documentos {

    private Documentos() {
    }

    /**
     * A PDF with one A4 page per entry of paginas; each page shows its lines in Helvetica, top down.
     */
    static byte[] pdf(List<List<String>> paginas) {
        int n = paginas.size();
        List<String> objetos = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objetos.add("<< /Type /Catalog /Pages 2 0 R >>");
        objetos.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objetos.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < n; i++) {
            StringBuilder texto = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td");
            for (String linea : paginas.get(i)) {
                texto.append(" (").append(linea.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                        .append(") Tj T*");
            }
            texto.append(" ET");
            objetos.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objetos.add("<< /Length " + texto.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                    + texto + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> posiciones = new ArrayList<>();
        for (int i = 0; i < objetos.size(); i++) {
            posiciones.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objetos.get(i)).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objetos.size() + 1).append("\n0000000000 65535 f \n");
        for (int p : posiciones) {
            pdf.append(String.format("%010d 00000 n \n", p));
        }
        pdf.append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * A 64x64 PNG of one colour taken from the text, so different paths give different colours.
     */
    static byte[] png(String semilla) {
        int semillaHash = semilla.hashCode();
        int rgb = (80 + (semillaHash & 0x7f)) << 16 | (80 + (semillaHash >> 8 & 0x7f)) << 8 | (80 + (semillaHash >> 16 & 0x7f));
        try {
            ByteArrayOutputStream filas = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(filas)) {
                for (int y = 0; y < 64; y++) {
                    z.write(0);
                    for (int x = 0; x < 64; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(64);
            h.writeInt(64);
            h.write(new byte[]{8, 2, 0, 0, 0});
            trozo(out, "IHDR", ihdr.toByteArray());
            trozo(out, "IDAT", filas.toByteArray());
            trozo(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void trozo(DataOutputStream out, String tipo, byte[] datos) throws IOException {
        byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(datos);
        out.writeInt(datos.length);
        out.write(t);
        out.write(datos);
        out.writeInt((int) crc.getValue());
    }
}
