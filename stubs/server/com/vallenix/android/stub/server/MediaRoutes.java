// Stand-in for the app's API server, which can't be had here: its image and formula images.
// An image is a plain block in the seeded colour at the asked size; a formula is drawn by the
// real server (a renderer), so the stand-in answers with a plain block sized from the formula.
package com.vallenix.android.stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class MediaRoutes {

    static void install(final StubServer s) {
        s.route("GET", "/images/([\\w-]+)", req -> {
            String color = s.state().seed.images.get(req.group(1));
            return color == null ? Response.status(404)
                    : png(req.intParam("width", 64), req.intParam("height", 64), Color.decode(color));
        });
        s.route("GET", "/formulas", req -> {
            int fontSize = req.intParam("fontSize", 16);
            return png(fontSize * req.param("latex").length() * 3 / 5, fontSize * 7 / 5, Color.BLACK);
        });
    }

    private static Response png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Response.bytes("image/png", out.toByteArray());
    }
}
